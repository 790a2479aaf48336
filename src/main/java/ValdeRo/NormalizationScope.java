package ValdeRo;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The scope of one normalization of a statement on a connection: it remembers the queries it
 * normalized (a query reached twice is normalized once) until it is closed.
 */
final class NormalizationScope {

	private final DatabaseConnection connection;
	private Map<ColumnDefault, Boolean> visited = new IdentityHashMap<ColumnDefault, Boolean>();

	/**
	 * Opens a scope.
	 *
	 * @param connection the connection the statement runs on
	 */
	NormalizationScope(DatabaseConnection connection) {
		this.connection = connection;
	}

	/**
	 * Returns the connection the statement runs on.
	 */
	DatabaseConnection getConnection() {
		return connection;
	}

	/**
	 * Marks a query as normalized.
	 *
	 * @param query the query
	 * @return true the first time, false if it was normalized already
	 * @throws IllegalStateException if the scope is closed
	 */
	boolean enter(ColumnDefault query) {
		if (visited == null) {
			throw new IllegalStateException("The normalization scope is closed.");
		}
		return visited.put(query, Boolean.TRUE) == null;
	}

	/**
	 * Closes the scope and forgets the queries.
	 */
	void close() {
		visited = null;
	}
}
