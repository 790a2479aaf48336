package ValdeRo;

import java.sql.Types;

/**
 * Formats values as text.
 * <p>
 * A formatter (STYLE, IIF, the relative timestamp, ...) turns a value into text, with
 * parameters; it implements {@link #format(String, String[])} or, under the name of the function
 * classes, {@link #evaluate(String, String[])}, and each leads to the other.
 * <p>
 * {@link #format(int, String)} writes the text of a value of an SQL type in the text format of
 * PostgreSQL.
 */
public interface ValueFormatter {

	/**
	 * Formats a value.
	 *
	 * @param value  the value
	 * @param params the parameters of the formatter
	 * @return the text
	 * @throws SqlException if the parameters are not valid
	 */
	default String format(String value, String[] params) throws SqlException {
		return evaluate(value, params);
	}

	/** Same as {@link #format(String, String[])}. */
	default String evaluate(String value, String[] params) throws SqlException {
		return format(value, params);
	}

	/**
	 * Writes the text of a value of an SQL type as PostgreSQL writes it in the text format:
	 * booleans as t and f, numbers without the blanks around them; other text as it is.
	 *
	 * @param sqlType the SQL type (java.sql.Types) of the value
	 * @param value   the text of the value, or null
	 * @return the text in the PostgreSQL format, or null for null
	 */
	static String format(int sqlType, String value) {
		if (value == null) {
			return null;
		}
		switch (sqlType) {
			case Types.BIT:
			case Types.BOOLEAN: {
				String v = value.trim().toLowerCase();
				if (v.equals("true") || v.equals("t") || v.equals("1") || v.equals("yes") || v.equals("y") || v.equals("on")) {
					return "t";
				}
				if (v.equals("false") || v.equals("f") || v.equals("0") || v.equals("no") || v.equals("n") || v.equals("off")) {
					return "f";
				}
				return value;
			}
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL:
				return value.trim();
			default:
				return value;
		}
	}
}
