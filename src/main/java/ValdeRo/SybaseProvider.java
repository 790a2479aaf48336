package ValdeRo;

/**
 * The connection to a Sybase database through its JDBC driver (com.sybase.jdbc4.jdbc.SybDriver, com.sybase.jdbc3.jdbc.SybDriver).
 */
public class SybaseProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public SybaseProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Sybase's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("com.sybase.jdbc4.jdbc.SybDriver", "com.sybase.jdbc3.jdbc.SybDriver").contains(className);
	}
}
