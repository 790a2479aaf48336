package ValdeRo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Helpers for tables: the entries of a Hashtable walked with a {@link Cursor} and read or
 * written without its null checks, and the tables of a statement or a connection (system
 * tables, stored tables, the tables that must exist).
 */
public final class TableUtils
{
	/** The prefix of the names of the driver's system tables (sys_tables, sys_columns, ...). */
	private static final String SYSTEM_PREFIX = "sys_";

	private TableUtils()
	{
	}

	/**
	 * Walks the keys of a table; the keys are taken when the walk starts, so the table may
	 * change during it.
	 *
	 * @param table the table, or null for none
	 */
	public static Cursor keys(Hashtable<?, ?> table)
	{
		ArrayList<Object> keys = new ArrayList<Object>();
		if (table != null)
		{
			synchronized (table)
			{
				keys.addAll(table.keySet());
			}
		}
		return new IteratorAdapter(keys.iterator());
	}

	/**
	 * Returns the value of a key, or null when the table or the key is null or the key is not set.
	 */
	public static Object get(Hashtable<?, ?> table, Object key)
	{
		return table == null || key == null ? null : table.get(key);
	}

	/**
	 * Sets the value of a key; a null value removes the key.
	 */
	@SuppressWarnings("unchecked")
	public static void put(Hashtable<?, ?> table, Object key, Object value)
	{
		if (table == null || key == null)
		{
			return;
		}
		if (value == null)
		{
			table.remove(key);
		}
		else
		{
			((Hashtable<Object, Object>) table).put(key, value);
		}
	}

	/**
	 * Returns the number of entries of a table; 0 for null.
	 */
	public static int size(Hashtable<?, ?> table)
	{
		return table == null ? 0 : table.size();
	}

	/**
	 * Tells whether a table name names a system table of the driver (sys_tables, sys_columns,
	 * sys_procedures...), in any case.
	 */
	public static boolean isSystemTable(String name)
	{
		return name != null && name.length() > SYSTEM_PREFIX.length()
				&& name.regionMatches(true, 0, SYSTEM_PREFIX, 0, SYSTEM_PREFIX.length());
	}

	/**
	 * Tells whether the table of a query is a stored table: not a sub-query, a nested join, a
	 * table function, a variable or a temporary table.
	 */
	public static boolean isPlainTable(TableName table)
	{
		return table != null && table.isPhysical();
	}

	/**
	 * Makes sure that a table exists on a connection.
	 *
	 * @param connection the connection
	 * @param table the table
	 * @param quiet true to return false when the table is missing; false to fail
	 * @return true when the table exists
	 * @throws SqlException (42P01) when the table is missing and quiet is false: the connection
	 *         lists no such table and does not describe its columns to create it from
	 * @throws Exception when the connection fails to list its tables
	 */
	public static boolean createIfMissing(Connection3 connection, TableName table, boolean quiet) throws Exception
	{
		TableInfo[] found = connection.getTables(table.getCatalog(), table.getSchema(), table.getName(), null);
		if (found != null)
		{
			for (TableInfo t : found)
			{
				if (t != null && table.getName().equalsIgnoreCase(t.getName()))
				{
					return true;
				}
			}
		}
		if (quiet)
		{
			return false;
		}
		throw new SqlException("42P01", "The table " + table.getFullName()
				+ " does not exist: create it before it is used.");
	}
}
