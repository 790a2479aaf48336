package ValdeRo;

/**
 * The errors the engine raises about the columns of a query.
 */
public final class ColumnErrors
{
	private ColumnErrors()
	{
	}

	/**
	 * Fails because a column name stands twice in a table (the result of a pivot names each column once).
	 *
	 * @param name the column
	 * @param table the table
	 */
	public static void duplicateColumn(String name, TableName table)
	{
		throw new SqlException("42S21", "The column [" + name + "] is specified more than once in the table ["
				+ (table == null ? "" : table.getName()) + "].");
	}
}
