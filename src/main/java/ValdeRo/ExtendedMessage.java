package ValdeRo;

/**
 * An extended query to run on the connection (see {@link ExtendedRequest}), as
 * {@link MessageHandlerFactory} dispatches it.
 */
class ExtendedMessage extends ExtendedRequest
{
	/**
	 * Makes a statement to run with the unnamed statement and portal.
	 *
	 * @param pipelined true to hand the rows to the result in batches
	 * @param suspended the third flag of the request
	 * @param sql the SQL text, with $1, $2... for the parameters
	 * @param connection the connection
	 * @param result the result that gets the rows
	 * @param parameters the parameter values
	 */
	public ExtendedMessage(boolean pipelined, boolean suspended, String sql, PgConnection2 connection, QueryResultBase result,
		ColumnList parameters)
	{
		super(MessageType.ExecuteExtended, pipelined, suspended, sql, connection, result, "", "", parameters);
	}

	/**
	 * Makes a request on a named statement: Prepare parses and describes it, ExecutePrepared runs
	 * it with the parameter values.
	 *
	 * @param type Prepare or ExecutePrepared
	 * @param statement the name of the statement on the server
	 */
	public ExtendedMessage(MessageType type, boolean pipelined, String sql, PgConnection2 connection, QueryResultBase result,
		String statement, ColumnList parameters)
	{
		super(type, pipelined, true, sql, connection, result, statement, "", parameters);
	}
}
