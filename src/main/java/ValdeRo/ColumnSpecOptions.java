package ValdeRo;

/**
 * What a column listing reads: the columns of the tables that match, all of them or only
 * those whose name matches a pattern.
 */
class ColumnSpecOptions
{
	private String columnName;

	/** Lists all the columns. */
	public ColumnSpecOptions()
	{
	}

	/**
	 * Lists the columns whose name matches.
	 *
	 * @param columnName a LIKE pattern of the column names, or null for all
	 */
	public ColumnSpecOptions(String columnName)
	{
		this.columnName = columnName;
	}

	/** Returns the pattern of the column names, or null for all. */
	public String getColumnName()
	{
		return columnName;
	}

	/** Sets the pattern of the column names, or null for all. */
	public void setColumnName(String columnName)
	{
		this.columnName = columnName;
	}
}
