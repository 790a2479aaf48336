package ValdeRo;

/**
 * The connection to a Firebird database through its JDBC driver (org.firebirdsql.jdbc.FBDriver).
 */
public class FirebirdProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public FirebirdProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Firebird's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("org.firebirdsql.jdbc.FBDriver").contains(className);
	}
}
