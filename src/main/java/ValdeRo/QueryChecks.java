package ValdeRo;

/**
 * Tells how ExecModel treats the result of a query.
 */
public final class QueryChecks
{
	private QueryChecks()
	{
	}

	/**
	 * Tells whether a query's result is handed on as the source gives it, with no wrapper that
	 * traces it to the shape of the query: the query is not a parsed SELECT.
	 */
	public static boolean isNoTrace(SqlQuery query)
	{
		return query.getKind() != QueryType.SELECT || query.getRoot() == null;
	}
}
