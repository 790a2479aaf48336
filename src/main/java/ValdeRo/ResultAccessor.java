package ValdeRo;

/**
 * Reads the values of a statement's result by column name, such as the output parameters of a
 * procedure call.
 */
public interface ResultAccessor
{
	/**
	 * Returns the columns (parameters) that the values are read for.
	 */
	ColumnDescriptor[] getColumnDefs();

	/**
	 * Returns the value of a column by its name.
	 *
	 * @param name the column name, in any case
	 * @param type the java.sql.Types code
	 * @return the value, or null
	 */
	Object getValue(String name, int type) throws Exception;

	/**
	 * Returns the value of the first column as a type (2000: the raw object).
	 */
	Object getValueByCode(int type) throws Exception;
}
