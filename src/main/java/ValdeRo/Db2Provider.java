package ValdeRo;

/**
 * The connection to a DB2 database through its JDBC driver (com.ibm.db2.jcc.DB2Driver, cdata.jdbc.db2.DB2Driver).
 */
public class Db2Provider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public Db2Provider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is DB2's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("com.ibm.db2.jcc.DB2Driver", "cdata.jdbc.db2.DB2Driver").contains(className);
	}
}
