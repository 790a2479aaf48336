package ValdeRo;

/**
 * A change that ExecModel makes to a query before it executes it again, when the execution asked
 * for it (see QueryModificationException).
 */
public abstract class QueryModifier
{
	/**
	 * Changes the query.
	 *
	 * @param query the query
	 * @return whether the query was changed as asked (false: it could not be)
	 */
	public abstract boolean apply(SqlQuery query) throws Exception;

	/** Returns the first table of the FROM clause of a query, or null. */
	static TableName firstTable(SqlQuery query)
	{
		QueryNode root = query.getRoot();
		return root == null || root.getTables().isEmpty() ? null : root.getTables().get(0);
	}

	/** Makes a table the first table of the FROM clause of a query, the others staying. */
	static void setFirstTable(SqlQuery query, TableName table)
	{
		QueryNode root = query.getRoot();
		ColumnDefinitions<TableName> tables = new ColumnDefinitions<TableName>(root.getTables());
		tables.set(0, table);
		root.setTables(tables);
	}
}
