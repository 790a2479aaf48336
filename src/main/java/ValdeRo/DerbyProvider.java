package ValdeRo;

/**
 * The connection to a Apache Derby database through its JDBC driver (org.apache.derby.jdbc.EmbeddedDriver, org.apache.derby.jdbc.ClientDriver).
 */
public class DerbyProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public DerbyProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Apache Derby's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("org.apache.derby.jdbc.EmbeddedDriver", "org.apache.derby.jdbc.ClientDriver").contains(className);
	}
}
