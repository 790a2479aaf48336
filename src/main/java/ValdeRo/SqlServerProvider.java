package ValdeRo;

/**
 * The connection to a Microsoft SQL Server database through its JDBC driver (com.microsoft.sqlserver.jdbc.SQLServerDriver).
 */
public class SqlServerProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public SqlServerProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Microsoft SQL Server's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("com.microsoft.sqlserver.jdbc.SQLServerDriver").contains(className);
	}
}
