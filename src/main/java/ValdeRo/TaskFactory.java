package ValdeRo;

/**
 * Makes the engine's statement (task) for a SQL text: the driver's own factory, or one that a
 * provider sets under ConfigKey.StatementFactory to make some statements its own way.
 */
public interface TaskFactory
{
	/**
	 * Makes the statement for a text.
	 *
	 * @param connProps the connection
	 * @param cmdType 1 for a SQL text, 4 for a procedure call
	 * @param sql the text
	 * @return the statement, or null when this factory does not make it
	 */
	AbstractTask createStatement(ConnectionProperties connProps, int cmdType, String sql) throws Exception;

	/**
	 * Makes the statement for one parsed statement.
	 *
	 * @return the statement, or null when this factory does not make it
	 */
	AbstractTask createParsedStatement(ConnectionProperties connProps, QueryText queryText) throws Exception;
}
