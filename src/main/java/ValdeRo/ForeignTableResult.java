package ValdeRo;

/**
 * The request of a catalog query ({@link ForeignTableQueryBuilder}): its SQL is sent as a simple
 * query and the rows are handed to the query that reads them.
 */
class ForeignTableResult extends PostgresCachedResult
{
	/**
	 * @param pipelined true to hand the rows over in batches
	 * @param connection the connection
	 * @param sql the SQL text
	 * @param owner the query that reads the rows
	 */
	public ForeignTableResult(boolean pipelined, PgConnection2 connection, String sql, QueryResultBase owner)
	{
		super(MessageType.ExecuteSimple, pipelined, false, sql, connection, owner, 0, "");
	}
}
