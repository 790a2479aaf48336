package ValdeRo;

/**
 * A query that waited for the channel of a connection was cancelled before it could run.
 */
@SuppressWarnings("serial")
class QueryAbortedException extends QueryInterruptedException
{
	/**
	 * @param sql the SQL of the query
	 */
	public QueryAbortedException(String sql)
	{
		super(false, "Query was cancelled before it ran: " + sql);
	}
}
