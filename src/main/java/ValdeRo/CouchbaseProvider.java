package ValdeRo;

/**
 * The connection to a Couchbase database through its JDBC driver (cdata.jdbc.couchbasesync.CouchbaseSyncDriver).
 */
public class CouchbaseProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public CouchbaseProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Couchbase's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("cdata.jdbc.couchbasesync.CouchbaseSyncDriver").contains(className);
	}
}
