package ValdeRo;

/**
 * A table that a clause of a statement names (the table of a USING clause).
 */
public class TableReference
{
	private final TableName tableName;

	/** Creates the reference of a table. */
	public TableReference(TableName tableName)
	{
		this.tableName = tableName;
	}

	/** Returns the table. */
	public TableName getTableName()
	{
		return tableName;
	}

	/** Returns the table as SQL. */
	public String toSql()
	{
		return tableName == null ? "" : SelectNode.tableSql(tableName);
	}
}
