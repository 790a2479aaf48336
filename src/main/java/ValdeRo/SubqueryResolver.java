package ValdeRo;

/**
 * Resolves the sub-queries of a statement: the query whose rows an INSERT ... SELECT adds, and
 * the sub-queries whose columns a column reference of a derived table names.
 */
public class SubqueryResolver {

	private final TableName table;

	/**
	 * Creates a resolver for the columns of a derived table.
	 *
	 * @param table the derived table (a table with its query)
	 */
	public SubqueryResolver(TableName table) {
		this.table = table;
	}

	/** Returns the derived table whose columns this resolver resolves. */
	public TableName getTable() {
		return table;
	}

	/**
	 * Resolves the query of an INSERT ... SELECT for a task. The data source runs INSERT ...
	 * SELECT itself (PostgreSQL does), so the query is kept as it is: the statement returned
	 * holds it as its result (getResult()), a query that reads the data source (hasRows()).
	 *
	 * @param query the sub-query
	 * @param task the INSERT that adds its rows
	 * @return the resolved statement, the resolved query as its result
	 */
	public static SqlQuery resolve(SqlQuery query, InsertCommand task) {
		if (query == null) {
			throw new SqlException("42601", "The INSERT has no query to resolve.");
		}
		QueryNode node = query.getNode();
		query.setResult(node);
		return query;
	}
}
