package ValdeRo;

/**
 * A run of several SQL statements one after the other (a bulk insert split into statements of a
 * limited size): {@link BulkQueryTask} sends the first as the query of the request, and each next
 * one when the server is ready again.
 */
abstract class BulkQueryRequest extends ReturningQuery
{
	/**
	 * @param connection the connection
	 * @param result the result that gets the counts of the statements
	 * @param firstStatement the first statement
	 */
	protected BulkQueryRequest(PgConnection2 connection, QueryResultBase result, String firstStatement)
	{
		super(MessageType.Bulk, false, true, firstStatement, connection, result, 0, null, null, 0);
	}

	/**
	 * Returns the next statement to run, or null when all have been sent.
	 */
	public abstract String nextQuery() throws Exception;
}
