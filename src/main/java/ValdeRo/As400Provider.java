package ValdeRo;

/**
 * The connection to a DB2 for i (AS/400) database through IBM's Toolbox JDBC driver
 * (com.ibm.as400.access.AS400JDBCDriver). ConnectionFactory sets its identifiers to upper case.
 */
public class As400Provider extends GenericDriverConnection {

	/**
	 * Creates the connection for a driver's settings.
	 *
	 * @param className the driver class that the connection loads
	 */
	public As400Provider(DatabaseConnection settings, String className) {
		super(settings);
		setDriverClass(className);
	}

	/** Tells whether a driver class is the AS/400 one. */
	public static boolean isDriver(String className) {
		return "com.ibm.as400.access.AS400JDBCDriver".equals(className);
	}
}
