package ValdeRo;

import java.util.Map;
import java.util.TreeMap;

/**
 * The system variables of the protocol server (net_buffer_length, max_allowed_packet, ...),
 * by name regardless of case.
 */
final class ServerSettings {

	/** The values set, by name. */
	public final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	/** The same values, under the name the metadata queries read them by. */
	public final Map<String, String> properties = values;

	/**
	 * Returns a size setting.
	 *
	 * @param name         the name of the variable
	 * @param defaultValue the size where it is not set
	 */
	public int getSize(String name, int defaultValue) {
		String value = values.get(name);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}
}
