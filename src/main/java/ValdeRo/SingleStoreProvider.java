package ValdeRo;

/**
 * The connection to a SingleStore database through its JDBC driver (com.singlestore.jdbc.Driver, cdata.jdbc.singlestore.SingleStoreDriver).
 */
public class SingleStoreProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public SingleStoreProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is SingleStore's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("com.singlestore.jdbc.Driver", "cdata.jdbc.singlestore.SingleStoreDriver").contains(className);
	}
}
