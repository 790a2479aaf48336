package ValdeRo;

import java.util.Hashtable;
import java.util.Locale;

/**
 * The metadata tables the metadata connections share: one {@link CacheEntry} for each system
 * table (sys_tables, sys_tablecolumns, ... as {@link SystemTableQuery} gives them), made when a
 * query first names it.
 */
public class SharedCache
{
	private final Hashtable<String, CacheEntry> entries = new Hashtable<String, CacheEntry>();

	/**
	 * Returns the entry of a metadata table.
	 *
	 * @param catalog the catalog the query names, or null
	 * @param schema the schema the query names, or null
	 * @param table the table
	 * @param options the lookup options of the connection
	 * @throws SqlException (42P01) for a table that is not a system table
	 */
	public synchronized CacheEntry lookup(String catalog, String schema, String table, LookupOptions options) throws Exception
	{
		if (!TableUtils.isSystemTable(table))
			throw new SqlException("42P01", "The system table " + table + " does not exist.");
		String key = table.toLowerCase(Locale.ROOT);
		CacheEntry entry = entries.get(key);
		if (entry == null)
		{
			entry = new CacheEntry(options != null && options.upperCase ? key.toUpperCase(Locale.ROOT) : key);
			entries.put(key, entry);
		}
		return entry;
	}
}
