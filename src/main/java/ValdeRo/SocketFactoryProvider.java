package ValdeRo;

/**
 * Makes the live connections to the server: the main connection and the side connections that
 * a connection opens (to look up type names or metadata, or to send a cancel request). The
 * engine's connection ({@link IConnectionLifecycle}) is one; a multi-host connection passes itself
 * so that every connection it makes knows the host list.
 */
public interface SocketFactoryProvider
{
	/**
	 * Makes a live connection to the server (not opened yet).
	 *
	 * @param settings the settings of the connection
	 * @param state the state the connection is made for (a PgConnection2.STATE_* value)
	 */
	PgConnection2 createConnection(ConfigSource settings, int state) throws Exception;
}
