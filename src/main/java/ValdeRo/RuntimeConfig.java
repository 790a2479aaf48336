package ValdeRo;

import java.util.BitSet;
import java.util.Vector;

/**
 * The settings of a script run: whether its rows stream (each row is handed on as it comes and
 * reused for the next) and the names of the values a forked run carries over. The features that
 * are switched on for all runs are read once from the system property
 * {@code valdero.runtime.features} (numbers separated by commas; 40 takes a snapshot of each
 * streamed row for a reader on another thread).
 */
public class RuntimeConfig {

	private static final BitSet FEATURES = new BitSet();

	static {
		for (String f : System.getProperty("valdero.runtime.features", "").split(",")) {
			if (f.trim().length() > 0) {
				FEATURES.set(Integer.parseInt(f.trim()));
			}
		}
	}

	/** Whether the rows of the run stream. */
	public boolean streaming;

	/** The names of the values a forked run carries over. */
	public Vector<String> attributeNames = new Vector<String>();

	/**
	 * Copies settings (null gives defaults).
	 */
	public static RuntimeConfig copy(RuntimeConfig config) {
		RuntimeConfig c = new RuntimeConfig();
		if (config != null) {
			c.streaming = config.streaming;
			c.attributeNames.addAll(config.attributeNames);
		}
		return c;
	}

	/**
	 * Tells whether a feature is switched on for all runs.
	 */
	public static boolean isEnabled(int feature) {
		return FEATURES.get(feature);
	}
}
