package ValdeRo;

import java.util.Hashtable;

/**
 * Null-tolerant access to the Hashtables of the engine, which hold no null key nor value:
 * putting null removes the entry, a null key finds nothing.
 */
public final class TableUtil {

	private TableUtil() {
	}

	/**
	 * Returns the value of a key, or null (also for a null table or key).
	 */
	public static Object get(Hashtable<?, ?> table, String key) {
		if (table == null || key == null) {
			return null;
		}
		synchronized (table) {
			return table.get(key);
		}
	}

	/**
	 * Sets the value of a key; a null value removes the key.
	 *
	 * @return the value the key had, or null
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static Object put(Hashtable table, String key, Object value) {
		if (table == null || key == null) {
			return null;
		}
		synchronized (table) {
			return value == null ? table.remove(key) : table.put(key, value);
		}
	}

	/** Returns the number of entries (0 for a null table). */
	public static int size(Hashtable<?, ?> table) {
		if (table == null) {
			return 0;
		}
		synchronized (table) {
			return table.size();
		}
	}

	/** Returns the keys, as they are now. */
	public static KeyIterator keys(Hashtable<?, ?> table) {
		if (table == null) {
			return new KeyIterator(new java.util.ArrayList<Object>());
		}
		synchronized (table) {
			return new KeyIterator(table.keySet());
		}
	}

	/**
	 * Makes sure that a table exists on a connection (see TableUtils.createIfMissing).
	 *
	 * @param quiet true to return false when the table is missing; false to fail
	 * @return true when the table exists
	 */
	public static boolean createTable(Connection3 connection, TableName table, boolean quiet) throws Exception {
		return TableUtils.createIfMissing(connection, table, quiet);
	}
}
