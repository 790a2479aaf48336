package ValdeRo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The statements prepared by a session for the binary protocol, by id. A statement put here
 * gets one long-data slot per parameter.
 */
final class PreparedStatementCache {

	private final ConcurrentHashMap<Long, PreparedStatementInfo> statements = new ConcurrentHashMap<Long, PreparedStatementInfo>();

	/**
	 * Adds a statement; its long-data slots follow its parameters.
	 *
	 * @param info the statement
	 */
	public void put(PreparedStatementInfo info) {
		if (info.outputs == null) {
			info.outputs = info.parameters == null ? new ColumnDefinition[0] : info.parameters;
		}
		if (info.values == null) {
			info.values = new Object[info.outputs.length];
		}
		statements.put(info.id, info);
	}

	/**
	 * Returns the statement of an id, or null.
	 */
	public PreparedStatementInfo get(long id) {
		return statements.get(id);
	}

	/**
	 * Removes the statement of an id (COM_STMT_CLOSE).
	 */
	public void remove(long id) {
		statements.remove(id);
	}
}
