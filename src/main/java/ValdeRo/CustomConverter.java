package ValdeRo;

/**
 * Converts the text of a column's value to its Java value where the default conversion of the
 * column's type does not (a type of the data source of its own).
 */
public interface CustomConverter {

	/**
	 * Tells whether the converter converts the values of a column.
	 *
	 * @param column  the column
	 * @param sqlType its SQL type (java.sql.Types)
	 */
	boolean canConvert(ColumnSpec column, int sqlType);

	/**
	 * Converts the text of a value.
	 *
	 * @param text    the text
	 * @param column  the column
	 * @param sqlType its SQL type (java.sql.Types)
	 * @return the Java value
	 */
	Object convert(String text, ColumnSpec column, int sqlType) throws Exception;
}
