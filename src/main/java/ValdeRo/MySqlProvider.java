package ValdeRo;

/**
 * The connection to a MySQL database through its JDBC driver (com.mysql.cj.jdbc.Driver, com.mysql.jdbc.Driver, cdata.jdbc.mysql.MySQLDriver).
 */
public class MySqlProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public MySqlProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is MySQL's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("com.mysql.cj.jdbc.Driver", "com.mysql.jdbc.Driver", "cdata.jdbc.mysql.MySQLDriver").contains(className);
	}
}
