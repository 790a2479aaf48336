package ValdeRo;

import java.util.Properties;

/**
 * Makes the connections of a driver context from connection strings: the properties of a
 * connection ({@link ConnectionProperties#parse}), which connect to the server when opened.
 */
class ConnectionManager {

	private final DriverContext context;

	private ConnectionManager(DriverContext context) {
		this.context = context;
	}

	/**
	 * Creates the manager of a driver context.
	 *
	 * @param context the context the connections share
	 */
	public static ConnectionManager create(DriverContext context) {
		return new ConnectionManager(context);
	}

	/**
	 * Makes a connection, not opened yet.
	 *
	 * @param product the name of the product asking (as logged)
	 * @param endpoint the connection string or JDBC URL
	 * @param info further properties, or null
	 * @param user the user, or null to keep the connection string's
	 * @return the connection's properties
	 * @throws ErrorListException for an unknown property or an invalid value
	 */
	public ConnectionProperties connect(String product, String endpoint, Properties info, String user) {
		Properties all = new Properties();
		if (info != null) {
			all.putAll(info);
		}
		if (user != null) {
			all.setProperty("User", user);
		}
		return ConnectionProperties.parse(endpoint, all);
	}
}
