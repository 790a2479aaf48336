package ValdeRo;

/**
 * The TLS setting that names the server a connection's certificate is checked against.
 */
final class SslOptionsFactory
{
	private SslOptionsFactory()
	{
	}

	/**
	 * "SSLServerHostName=" and the connection's Server setting (empty when it has none).
	 */
	static String create(DatabaseConnection connection)
	{
		String server = connection instanceof DriverProperties ? ((DriverProperties) connection).getProperty("Server") : null;
		return "SSLServerHostName=" + (server == null ? "" : server);
	}
}
