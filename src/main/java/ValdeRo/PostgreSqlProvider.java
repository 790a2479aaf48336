package ValdeRo;

/**
 * The connection to a PostgreSQL database through its JDBC driver (org.postgresql.Driver, cdata.jdbc.postgresql.PostgreSQLDriver).
 */
public class PostgreSqlProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public PostgreSqlProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is PostgreSQL's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("org.postgresql.Driver", "cdata.jdbc.postgresql.PostgreSQLDriver").contains(className);
	}
}
