package ValdeRo;

/**
 * The connection to a Teradata database through its JDBC driver (com.teradata.jdbc.TeraDriver).
 */
public class TeradataProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public TeradataProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Teradata's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("com.teradata.jdbc.TeraDriver").contains(className);
	}
}
