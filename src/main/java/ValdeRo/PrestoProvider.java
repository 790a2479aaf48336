package ValdeRo;

/**
 * The connection to a Presto database through its JDBC driver (com.facebook.presto.jdbc.PrestoDriver, io.prestosql.jdbc.PrestoDriver, io.trino.jdbc.TrinoDriver).
 */
public class PrestoProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public PrestoProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Presto's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("com.facebook.presto.jdbc.PrestoDriver", "io.prestosql.jdbc.PrestoDriver", "io.trino.jdbc.TrinoDriver").contains(className);
	}
}
