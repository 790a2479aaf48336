package ValdeRo;

/**
 * The connection to a Oracle database through its JDBC driver (oracle.jdbc.OracleDriver, oracle.jdbc.driver.OracleDriver).
 */
public class OracleProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public OracleProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Oracle's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("oracle.jdbc.OracleDriver", "oracle.jdbc.driver.OracleDriver").contains(className);
	}
}
