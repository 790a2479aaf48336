package ValdeRo;

/**
 * The connection to a Greenplum database through its JDBC driver (com.pivotal.jdbc.GreenplumDriver).
 */
public class GreenplumProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public GreenplumProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Greenplum's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("com.pivotal.jdbc.GreenplumDriver").contains(className);
	}
}
