package ValdeRo;

import java.util.Map;

/**
 * The client connection of the MySQL remoting protocol ({@link ProtocolFactory}): a
 * {@link ProtocolConnection} whose session takes the connection's settings and MySQL's
 * defaults.
 */
class MysqlConnection extends ProtocolConnection {

	/** The port of a MySQL server when the settings name none. */
	static final int DEFAULT_PORT = 3306;

	/**
	 * Gives the session each setting of the connection by name.
	 */
	public void configure(ConnectionProps props) {
		for (Map.Entry<Object, Object> e : props.entrySet()) {
			config(e.getKey() + "=" + e.getValue());
		}
	}

	/**
	 * Sets the protocol of the session, and MySQL's port where no port is set (0).
	 */
	public void init() {
		config("Protocol=" + ProtocolFactory.MYSQL);
		String port = config("Port");
		if (port.isEmpty() || "0".equals(port)) {
			config("Port=" + DEFAULT_PORT);
		}
	}
}
