package ValdeRo;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A source of rows given as a query: a query of the tree (a {@link QueryNode}, whose text is its
 * SQL), or the source query of a data source connection (the text of the last query that ran
 * on it, as {@link #record} kept it; LOAD MEMORY caches the rows of that query).
 */
public interface QuerySource {

	/**
	 * Returns the text of the source query.
	 *
	 * @throws SqlException (HY010) for a connection on which no query has run
	 */
	String getSourceName();

	/**
	 * Returns a copy of the source.
	 */
	Object clone();

	/** Returns the source query of a connection. */
	static QuerySource of(Connection3 connection) {
		return new ConnectionSource(connection);
	}

	/** Keeps the text of a query that ran on a connection as its source query. */
	static void record(Connection3 connection, String sql) {
		ConnectionSource.record(connection, sql);
	}

	/**
	 * The source query of a data source connection: the text of the last query that ran on it.
	 */
	final class ConnectionSource implements QuerySource {

		private static final Map<Connection3, String> sources = new WeakHashMap<Connection3, String>();

		private final Connection3 connection;

		private ConnectionSource(Connection3 connection) {
			this.connection = connection;
		}

		static void record(Connection3 connection, String sql) {
			if (connection != null && !StringUtils.isNullOrEmpty(sql)) {
				synchronized (sources) {
					sources.put(connection, sql);
				}
			}
		}

		@Override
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

		/** The source of a connection holds no state of its own: it is its own copy. */
		@Override
		public Object clone() {
			return this;
		}
	}
}
