package ValdeRo;

import java.util.Iterator;

/**
 * Reads the settings of a connection string ({@code name=value;name2="value; quoted"}) one by
 * one, as {@link EnvironmentUtils#parse} splits them: each {@link NamedValue} has the setting's
 * name as written in {@code description} (and in {@code label}), its lower-case name in
 * {@code name} and its value in {@code text}.
 */
class NamedValueReader {

	private final Iterator<NamedValue> values;

	/**
	 * Creates a reader of a connection string.
	 *
	 * @param text the connection string, or null for none
	 */
	public NamedValueReader(String text) {
		this.values = EnvironmentUtils.parse(text).iterator();
	}

	/**
	 * Returns the next setting, or null after the last.
	 */
	public NamedValue next() {
		if (!values.hasNext()) {
			return null;
		}
		NamedValue value = values.next();
		value.description = value.label;
		return value;
	}
}
