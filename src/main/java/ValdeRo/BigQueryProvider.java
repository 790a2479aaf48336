package ValdeRo;

/**
 * The connection to a Google BigQuery database through its JDBC driver (cdata.jdbc.googlebigquery.GoogleBigQueryDriver, com.simba.googlebigquery.jdbc.Driver).
 */
public class BigQueryProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public BigQueryProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Google BigQuery's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("cdata.jdbc.googlebigquery.GoogleBigQueryDriver", "com.simba.googlebigquery.jdbc.Driver").contains(className);
	}
}
