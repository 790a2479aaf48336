package ValdeRo;

/**
 * The connection to a SQLite database through its JDBC driver (org.sqlite.JDBC).
 */
public class SqliteProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public SqliteProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is SQLite's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("org.sqlite.JDBC").contains(className);
	}
}
