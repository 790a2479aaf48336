package ValdeRo;

/**
 * The connection to a Apache Hive database through its JDBC driver (org.apache.hive.jdbc.HiveDriver).
 */
public class HiveProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public HiveProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Apache Hive's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("org.apache.hive.jdbc.HiveDriver").contains(className);
	}
}
