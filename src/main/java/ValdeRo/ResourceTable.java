package ValdeRo;

import java.util.Collection;
import java.util.Hashtable;

class ResourceTable extends ResourcePool {

	public ResourceTable(int size) {
		super(size);
	}

	/** Tells whether a statement of the same SQL text is prepared. */
	public boolean has(QueryText query) {
		return containsKey(keyOf(query));
	}

	/** Returns the statement prepared for the SQL text of the query, or null. */
	public PreparedCursorStatement get(QueryText query) {
		return (PreparedCursorStatement)lookup(keyOf(query));
	}

	/** Keeps the statement prepared for the SQL text of the query. */
	public void put(QueryText query, PreparedCursorStatement command) {
		store(keyOf(query), command);
	}

	private static String keyOf(QueryText query) {
		return query == null || query.getText() == null ? "" : query.getText();
	}

	protected void closeEntry(String key) throws Exception {
		PreparedCursorStatement command = (PreparedCursorStatement)lookup(key);
		if (command != null) {
			command.release();
		}
	}

	@Override
	protected void closeAll(Hashtable table) throws Exception {
		for (PreparedCursorStatement command : (Collection<PreparedCursorStatement>) table.values()) {
			command.release();
		}

	}

	@Override
	protected void closeObject(Object key) throws Exception {
		closeEntry((String)key);
	}


}
