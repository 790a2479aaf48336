package ValdeRo;

/**
 * The connection to a MariaDB database through its JDBC driver (org.mariadb.jdbc.Driver), or
 * through the CData MariaDB driver (cdata.jdbc.mariadb.MariaDBDriver, the variant).
 */
public class MariaDbProvider extends GenericDriverConnection {

	private final boolean variant;

	/** Creates the connection for a driver's settings. */
	public MariaDbProvider(DatabaseConnection settings) {
		this(settings, false);
	}

	/**
	 * Creates the connection for a driver's settings.
	 *
	 * @param variant true for the CData MariaDB driver
	 */
	public MariaDbProvider(DatabaseConnection settings, boolean variant) {
		super(settings);
		this.variant = variant;
	}

	/** Tells whether a driver class is MariaDB's. */
	public static boolean isDriver(String className) {
		return "org.mariadb.jdbc.Driver".equals(className);
	}

	/** Tells whether a driver class is the CData MariaDB driver. */
	public static boolean isVariantDriver(String className) {
		return "cdata.jdbc.mariadb.MariaDBDriver".equals(className);
	}

	@Override
	public String getDriverClass() {
		String driver = super.getDriverClass();
		return driver == null ? (variant ? "cdata.jdbc.mariadb.MariaDBDriver" : "org.mariadb.jdbc.Driver") : driver;
	}
}
