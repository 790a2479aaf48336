package ValdeRo;

/**
 * A constant value that a rewriter builds with its type and text, e.g. the format string of a
 * DATE_FORMAT call that stands in for CURRENT_TIME.
 */
public class TypedValue extends LiteralValue {

	/**
	 * Creates a typed value.
	 *
	 * @param type the type of the value; null stands for a string
	 * @param value the text of the value
	 */
	public TypedValue(DataType type, String value) {
		super(type, value);
	}

	/**
	 * Creates the constant of a value read from a result: typed by the JDBC type of its column.
	 *
	 * @param sqlType the java.sql.Types code of the column
	 * @param value the value, or null
	 * @param converter the converter that writes the value as text, or null for its own text
	 */
	public TypedValue(int sqlType, Object value, TypeConverter converter) throws SqlException {
		super(value == null ? DataType.NULL : typeOf(sqlType),
				value == null ? null : converter != null ? converter.convert(value) : value.toString());
	}

	private static DataType typeOf(int sqlType) {
		switch (sqlType) {
		case java.sql.Types.TINYINT: case java.sql.Types.SMALLINT: case java.sql.Types.INTEGER: case java.sql.Types.BIGINT:
		case java.sql.Types.REAL: case java.sql.Types.FLOAT: case java.sql.Types.DOUBLE:
		case java.sql.Types.NUMERIC: case java.sql.Types.DECIMAL:
			return DataType.NUMBER;
		case java.sql.Types.BIT: case java.sql.Types.BOOLEAN:
			return DataType.BOOLEAN;
		case java.sql.Types.DATE: case java.sql.Types.TIME: case java.sql.Types.TIMESTAMP:
		case java.sql.Types.TIME_WITH_TIMEZONE: case java.sql.Types.TIMESTAMP_WITH_TIMEZONE:
			return DataType.DATETIME;
		default:
			return DataType.STRING;
		}
	}
}
