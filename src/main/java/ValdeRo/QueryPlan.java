package ValdeRo;

/**
 * The plan of the queries that the engine pushes to the source for one table of a statement:
 * the queries (more than one when the table is sliced), the result whose rows the plan reads
 * first, and whether a query depends on the rows of an outer query (correlated), so that it is
 * run again for each of them.
 */
public class QueryPlan
{
	private final SqlQuery[] queries;
	private final Connection2 pendingResult;
	private final boolean correlated;

	/**
	 * @param queries the queries pushed to the source
	 * @param pendingResult the result whose rows the plan reads first
	 * @param correlated whether a query depends on the rows of an outer query
	 */
	public QueryPlan(SqlQuery[] queries, Connection2 pendingResult, boolean correlated)
	{
		this.queries = queries;
		this.pendingResult = pendingResult;
		this.correlated = correlated;
	}

	/** Returns the queries pushed to the source. */
	public SqlQuery[] getQueries()
	{
		return queries;
	}

	/** Returns the result whose rows the plan reads first. */
	public Connection2 getPendingResult()
	{
		return pendingResult;
	}

	/** Tells whether a query depends on the rows of an outer query. */
	public boolean hasCorrelatedQuery()
	{
		return correlated;
	}
}
