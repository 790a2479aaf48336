package ValdeRo;

/**
 * The connection to a HSQLDB database through its JDBC driver (org.hsqldb.jdbc.JDBCDriver, org.hsqldb.jdbcDriver).
 */
public class HsqldbProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public HsqldbProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is HSQLDB's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("org.hsqldb.jdbc.JDBCDriver", "org.hsqldb.jdbcDriver").contains(className);
	}
}
