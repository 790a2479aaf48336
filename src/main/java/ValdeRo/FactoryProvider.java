package ValdeRo;

/**
 * A provider that a class on the class path supplies: the driver setting names a subclass of
 * JdbcConnectionBase (with a constructor that takes the settings) instead of a JDBC driver.
 */
public final class FactoryProvider {

	private FactoryProvider() {
	}

	/** Tells whether a class name names a provider class on the class path. */
	public static boolean isDriver(String className) {
		try {
			return !StringUtils.isNullOrEmpty(className) && JdbcConnectionBase.class.isAssignableFrom(Class.forName(className));
		} catch (ClassNotFoundException | LinkageError e) {
			return false;
		}
	}

	/** Creates the provider that the driver setting names, for the settings. */
	public static JdbcConnectionBase create(DriverProperties settings) {
		String className = settings.getProperty("driver");
		try {
			return (JdbcConnectionBase) Class.forName(className).getConstructor(DatabaseConnection.class).newInstance(settings);
		} catch (ReflectiveOperationException e) {
			throw new SqlException("08001", "The provider class " + className + " cannot be created: " + e, e);
		}
	}
}
