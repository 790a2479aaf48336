package ValdeRo;

/**
 * The factory that makes the engine's statements (tasks), under the name that the connection,
 * the metadata adapter and the cache statements give it: the driver's own PostgreSQL factory,
 * which a provider may override through ConfigKey.StatementFactory.
 */
public class StatementFactory extends PostgresStatementFactory
{
	/**
	 * Makes the statement for one parsed statement (same as createParsedStatement).
	 *
	 * @param connProps the connection
	 * @param queryText the parsed statement
	 * @return the statement
	 */
	public AbstractTask create(ConnectionProperties connProps, QueryText queryText) throws Exception
	{
		return createParsedStatement(connProps, queryText);
	}

	/** Makes the statement for a SQL text, as a Statement (see TaskStatement). */
	@Override
	public Statement createStatement(ConnectionProperties connProps, int cmdType, String sql) throws Exception
	{
		return TaskStatement.of(super.createStatement(connProps, cmdType, sql));
	}
}
