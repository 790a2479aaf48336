package ValdeRo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A traced piece of work (a metadata call that {@link TracedMetadata} traces): when it started,
 * the attributes it was given (the catalog, schema, table asked for); closing it writes these
 * and the time it took to the {@code ValdeRo.trace} logger, at level FINE.
 */
public class TraceSpan implements AutoCloseable {

	private static final Logger LOG = Logger.getLogger("ValdeRo.trace");

	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private long started = -1;

	/** Starts the span. */
	public void start() {
		started = System.nanoTime();
	}

	/** Gives the span an attribute. */
	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/** Ends the span: writes its attributes and the time it took, where it was started. */
	@Override
	public void close() {
		if (started >= 0 && LOG.isLoggable(Level.FINE)) {
			LOG.fine(attributes + " took " + (System.nanoTime() - started) / 1000000 + " ms");
		}
		started = -1;
	}
}
