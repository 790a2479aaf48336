package ValdeRo;

/**
 * The connection to a Amazon Redshift database through its JDBC driver (com.amazon.redshift.jdbc.Driver, com.amazon.redshift.jdbc42.Driver, cdata.jdbc.redshift.RedshiftDriver).
 */
public class RedshiftProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public RedshiftProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Amazon Redshift's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("com.amazon.redshift.jdbc.Driver", "com.amazon.redshift.jdbc42.Driver", "cdata.jdbc.redshift.RedshiftDriver").contains(className);
	}
}
