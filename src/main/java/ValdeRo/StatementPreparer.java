package ValdeRo;

/**
 * Prepares statements on the data source of a connection, for the tasks that prepare a
 * statement of their own (a batch of rows).
 */
public class StatementPreparer {

	/**
	 * Prepares a statement.
	 *
	 * @param context the settings of the connection (its data source prepares)
	 * @param query the statement
	 * @return the prepared statement
	 */
	public Prepared prepare(ConnectionProperties context, QueryText query) throws Exception {
		return new Prepared(query, context.connect(false).connect(new ConnectionContext(query, 1)));
	}

	/**
	 * A statement prepared on the data source.
	 */
	public static class Prepared {

		private final QueryText query;
		private final DatabaseConnection2 handle;

		Prepared(QueryText query, DatabaseConnection2 handle) {
			this.query = query;
			this.handle = handle;
		}

		/** Returns the statement. */
		public QueryText getQuery() {
			return query;
		}

		/** Returns the prepared statement of the data source. */
		public DatabaseConnection2 getHandle() {
			return handle;
		}
	}
}
