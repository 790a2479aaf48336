package ValdeRo;

/**
 * The connection to a Apache Impala database through its JDBC driver (com.cloudera.impala.jdbc.Driver, com.cloudera.impala.jdbc41.Driver).
 */
public class ImpalaProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public ImpalaProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Apache Impala's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("com.cloudera.impala.jdbc.Driver", "com.cloudera.impala.jdbc41.Driver").contains(className);
	}
}
