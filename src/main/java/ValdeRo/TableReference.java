package ValdeRo;

/**
 * A table that a clause of a statement names (the table of a USING clause).
 */
public class TableReference
{
	private final TableName tableName;
	private final SqlTextVisitor dialect;

	/** Creates the reference of a table. */
	public TableReference(TableName tableName)
	{
		this.tableName = tableName;
		this.dialect = null;
	}

	/**
	 * Creates the scope of an expression that a dialect reads (see ExpressionParser): no table
	 * yet, the names are read in that dialect.
	 */
	public TableReference(SqlTextVisitor dialect)
	{
		this.tableName = null;
		this.dialect = dialect;
	}

	/** Returns the dialect the names of the scope are read in, or null for standard SQL. */
	public SqlTextVisitor getDialect()
	{
		return dialect;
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
