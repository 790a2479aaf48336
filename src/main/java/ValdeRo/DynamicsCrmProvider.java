package ValdeRo;

/**
 * The connection to a Dynamics CRM database through its JDBC driver (cdata.jdbc.dynamicscrm.DynamicsCRMDriver).
 */
public class DynamicsCrmProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public DynamicsCrmProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Dynamics CRM's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("cdata.jdbc.dynamicscrm.DynamicsCRMDriver").contains(className);
	}
}
