package ValdeRo;

import java.util.Hashtable;

/**
 * What the connection keeps for each statement it has prepared (as the parameter bindings of a
 * statement), keyed by the statement's SQL text.
 *
 * @param <T> the kind of what is kept
 */
class KeyedCache<T>
{
	private final Hashtable<String, T> entries;

	/**
	 * Creates an empty cache.
	 *
	 * @param capacity the number of statements expected at first (the cache grows as needed)
	 */
	public KeyedCache(int capacity)
	{
		entries = new Hashtable<String, T>(Math.max(1, capacity));
	}

	private static String keyOf(QueryText query)
	{
		return query == null || query.getText() == null ? "" : query.getText();
	}

	/** Tells whether the cache holds an entry for the statement. */
	public boolean contains(QueryText query)
	{
		return entries.containsKey(keyOf(query));
	}

	/** Returns the entry of the statement, or null if it has none. */
	public T get(QueryText query)
	{
		return entries.get(keyOf(query));
	}

	/** Sets the entry of the statement (replacing the one it had). */
	public void put(QueryText query, T value)
	{
		if (value == null)
			entries.remove(keyOf(query));
		else
			entries.put(keyOf(query), value);
	}

	/** Drops the entry of the statement. */
	public void remove(QueryText query)
	{
		entries.remove(keyOf(query));
	}

	/** Drops all the entries. */
	public void clear()
	{
		entries.clear();
	}

	/** Returns the number of entries. */
	public int size()
	{
		return entries.size();
	}
}
