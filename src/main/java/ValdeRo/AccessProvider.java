package ValdeRo;

/**
 * The connection to a Microsoft Access database through its JDBC driver (net.ucanaccess.jdbc.UcanaccessDriver).
 */
public class AccessProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public AccessProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Microsoft Access's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("net.ucanaccess.jdbc.UcanaccessDriver").contains(className);
	}
}
