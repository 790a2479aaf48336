package ValdeRo;

/**
 * Reads the arguments of SQL functions as text ({@link ValueConverter} under the name that
 * STARTSWITH uses).
 */
public final class ValueText {

	private ValueText() {
	}

	/** Converts an argument to text; NULL gives the default. */
	public static String toStringOrDefault(Object value, String def) throws SqlException {
		return ValueConverter.toText(value, def);
	}
}
