package ValdeRo;

/**
 * The connection to a AlloyDB database through its JDBC driver (cdata.jdbc.alloydb.AlloyDBDriver).
 */
public class AlloyDbProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public AlloyDbProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is AlloyDB's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("cdata.jdbc.alloydb.AlloyDBDriver").contains(className);
	}
}
