package ValdeRo;

import java.util.HashMap;
import java.util.Map;

/**
 * The results that a connection keeps for the queries on a table, by the table's key (its
 * name normalized); a change to a table drops what was kept for it.
 */
public class QueryCache {

	private final Map<String, Object> entries = new HashMap<String, Object>();

	/**
	 * Keeps a result for a table.
	 *
	 * @param key the table's key
	 * @param value the result
	 */
	public synchronized void put(String key, Object value) {
		entries.put(key, value);
	}

	/** Returns what is kept for a table, or null. */
	public synchronized Object get(String key) {
		return entries.get(key);
	}

	/**
	 * Drops what is kept for a table (its data changed).
	 *
	 * @param key the table's key
	 */
	public synchronized void invalidate(String key) {
		entries.remove(key);
	}
}
