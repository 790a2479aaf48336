package ValdeRo;

import java.util.Hashtable;

/**
 * A table of resources kept open by name (as the statements a connection has prepared): a
 * subclass says how a resource is closed when it is dropped or when the pool is cleared.
 */
abstract class ResourcePool
{
	private final Hashtable<String, Object> table;

	/**
	 * Creates an empty pool.
	 *
	 * @param capacity the number of resources expected at first (the pool grows as needed)
	 */
	protected ResourcePool(int capacity)
	{
		table = new Hashtable<String, Object>(Math.max(1, capacity));
	}

	/** Returns the resource of a name, or null. */
	protected Object lookup(String key)
	{
		return key == null ? null : table.get(key);
	}

	/** Tells whether the pool holds a resource of the name. */
	protected boolean containsKey(String key)
	{
		return key != null && table.containsKey(key);
	}

	/**
	 * Keeps a resource under a name. A different resource kept under that name before is not
	 * closed: its owner may still use it.
	 */
	protected void store(String key, Object value)
	{
		if (key == null)
			return;
		if (value == null)
			table.remove(key);
		else
			table.put(key, value);
	}

	/**
	 * Closes the resource of a name and drops it.
	 *
	 * @param key the name
	 * @throws Exception if it can not be closed
	 */
	public void remove(String key) throws Exception
	{
		if (!containsKey(key))
			return;
		try
		{
			closeObject(key);
		}
		finally
		{
			table.remove(key);
		}
	}

	/**
	 * Closes all the resources and empties the pool.
	 *
	 * @throws Exception if one can not be closed (the pool is emptied all the same)
	 */
	public void clear() throws Exception
	{
		try
		{
			closeAll(table);
		}
		finally
		{
			table.clear();
		}
	}

	/** Returns the number of resources in the pool. */
	public int size()
	{
		return table.size();
	}

	/**
	 * Closes all the resources of the table (which the pool empties afterwards).
	 *
	 * @param table the resources by name
	 */
	protected abstract void closeAll(Hashtable table) throws Exception;

	/**
	 * Closes the resource of a name (which the pool drops afterwards).
	 *
	 * @param key the name
	 */
	protected abstract void closeObject(Object key) throws Exception;
}
