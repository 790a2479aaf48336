package ValdeRo;

/**
 * The connection to a Vertica database through its JDBC driver (com.vertica.jdbc.Driver).
 */
public class VerticaProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public VerticaProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Vertica's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("com.vertica.jdbc.Driver").contains(className);
	}
}
