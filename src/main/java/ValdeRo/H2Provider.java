package ValdeRo;

/**
 * The connection to a H2 database through its JDBC driver (org.h2.Driver).
 */
public class H2Provider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public H2Provider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is H2's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("org.h2.Driver").contains(className);
	}
}
