package ValdeRo;

/**
 * The life of the engine's connection to the data source: open it, test it, reset it, close it,
 * and make the live PostgreSQL connections it works with.
 */
public interface IConnectionLifecycle extends SocketFactoryProvider
{
	/**
	 * Opens the connection.
	 */
	void connect() throws Exception;

	/**
	 * Opens a connection with the settings and runs the test query on it.
	 */
	void testConnection() throws Exception;

	/**
	 * Closes the connection.
	 */
	void closeConnection() throws Exception;

	/**
	 * Cancels what runs on the connection and drops what it keeps for its statements.
	 */
	void resetConnection() throws Exception;

	/**
	 * Makes a live connection to the server (not opened yet).
	 *
	 * @param settings the settings of the connection
	 * @param state the state the connection is made for (a PgConnection2.STATE_* value): the main
	 *        connection, or a side connection that looks up metadata or sends a cancel request
	 */
	PgConnection2 createConnection(ConfigSource settings, int state) throws Exception;
}
