package ValdeRo;

/**
 * The connection to a Dynamics 365 database through its JDBC driver (cdata.jdbc.dynamics365.Dynamics365Driver).
 */
public class Dynamics365Provider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public Dynamics365Provider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Dynamics 365's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("cdata.jdbc.dynamics365.Dynamics365Driver").contains(className);
	}
}
