package ValdeRo;

/**
 * The connection to a Informix database through its JDBC driver (com.informix.jdbc.IfxDriver).
 */
public class InformixProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public InformixProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Informix's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("com.informix.jdbc.IfxDriver").contains(className);
	}
}
