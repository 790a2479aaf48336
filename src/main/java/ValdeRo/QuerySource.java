package ValdeRo;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The source query of a data source connection: the text of the last query that ran on it,
 * as record() kept it; LOAD MEMORY caches the rows of that query.
 */
public final class QuerySource {

	private static final Map<Connection3, String> sources = new WeakHashMap<Connection3, String>();

	private final Connection3 connection;

	private QuerySource(Connection3 connection) {
		this.connection = connection;
	}

	/** Returns the source query of a connection. */
	public static QuerySource of(Connection3 connection) {
		return new QuerySource(connection);
	}

	/** Keeps the text of a query that ran on a connection as its source query. */
	public static void record(Connection3 connection, String sql) {
		if (connection != null && !StringUtils.isNullOrEmpty(sql)) {
			synchronized (sources) {
				sources.put(connection, sql);
			}
		}
	}

	/**
	 * Returns the text of the source query.
	 *
	 * @throws SqlException (HY010) when no query has run on the connection
	 */
	public String getSourceName() {
		String sql;
		synchronized (sources) {
			sql = sources.get(connection);
		}
		if (sql == null) {
			throw new SqlException("HY010", "No query has run on the connection: there is no source query to load.");
		}
		return sql;
	}
}
