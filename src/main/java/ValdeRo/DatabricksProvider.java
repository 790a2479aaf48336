package ValdeRo;

/**
 * The connection to a Databricks database through its JDBC driver (com.databricks.client.jdbc.Driver, com.simba.spark.jdbc.Driver).
 */
public class DatabricksProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public DatabricksProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Databricks's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("com.databricks.client.jdbc.Driver", "com.simba.spark.jdbc.Driver").contains(className);
	}
}
