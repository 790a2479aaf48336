package ValdeRo;

/**
 * The connection to a Netezza database through its JDBC driver (org.netezza.Driver).
 */
public class NetezzaProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public NetezzaProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Netezza's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("org.netezza.Driver").contains(className);
	}
}
