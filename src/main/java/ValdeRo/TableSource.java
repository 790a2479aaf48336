package ValdeRo;

/**
 * A query that reads tables: the tables of its FROM clause, the first of which is the table of
 * the statement.
 */
public interface TableSource extends RowRange
{
	/**
	 * Returns the tables the query reads, in the order of its FROM clause.
	 */
	ColumnDefinitions<TableName> getTableNames();

	/**
	 * Returns the table of the statement (the first one it reads), or null.
	 */
	TableName getTable();

	/**
	 * Returns the table of the statement, or null (same as getTable).
	 */
	TableName getTableName();

	/**
	 * Returns the expressions the query gives for each row (by default, its children).
	 */
	default java.util.List<? extends Expression> getExpressions()
	{
		return getChildren();
	}
}
