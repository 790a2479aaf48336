package ValdeRo;

/**
 * A request to the cache provider: the JDBC driver and the connection string of the cache
 * database, the kind of the request, and the statement to run there.
 */
public class CacheRequest {

	/** The kind of a request that caches the rows of a query. */
	public static final int TYPE_CACHE = 7;

	private String driver;
	private String connection;
	private int type;
	private QueryText query;

	/** Returns the class name of the JDBC driver of the cache database. */
	public String getDriver() {
		return driver;
	}

	/** Sets the class name of the JDBC driver of the cache database. */
	public void setDriver(String driver) {
		this.driver = driver;
	}

	/** Returns the connection string of the cache database. */
	public String getConnection() {
		return connection;
	}

	/** Sets the connection string of the cache database. */
	public void setConnection(String connection) {
		this.connection = connection;
	}

	/** Returns the kind of the request (TYPE_CACHE...). */
	public int getType() {
		return type;
	}

	/** Sets the kind of the request. */
	public void setType(int type) {
		this.type = type;
	}

	/** Returns the statement of the request. */
	public QueryText getQuery() {
		return query;
	}

	/** Sets the statement of the request. */
	public void setQuery(QueryText query) {
		this.query = query;
	}
}
