package ValdeRo;

/**
 * The connection to a SAP SQL Anywhere database through its JDBC driver (sap.jdbc4.sqlanywhere.IDriver).
 */
public class SqlAnywhereProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public SqlAnywhereProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is SAP SQL Anywhere's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("sap.jdbc4.sqlanywhere.IDriver").contains(className);
	}
}
