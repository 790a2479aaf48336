package ValdeRo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The tables that CACHE statements of the driver copied into a cache database: each successful
 * run that the replication status table records (ConnectionProperties.recordReplication) adds its
 * table. A query of such a table may be answered from the cache (see PushdownAccess).
 */
public final class CachedTables
{
	private static final Set<String> tables = Collections.synchronizedSet(new HashSet<String>());

	private CachedTables()
	{
	}

	private static String key(String catalog, String schema, String name)
	{
		return (catalog == null ? "" : catalog.toLowerCase()) + "\u0000" + (schema == null ? "" : schema.toLowerCase())
				+ "\u0000" + (name == null ? "" : name.toLowerCase());
	}

	/** Records that a table was copied into the cache. */
	public static void add(TableName table)
	{
		tables.add(key(table.getCatalog(), table.getSchema(), table.getName()));
	}

	/**
	 * Tells whether a table was copied into the cache: by its catalog, schema and name (letter
	 * case aside); a table cached without a catalog or schema matches any.
	 */
	public static boolean contains(String catalog, String schema, String name)
	{
		return tables.contains(key(catalog, schema, name)) || tables.contains(key(null, schema, name))
				|| tables.contains(key(null, null, name));
	}
}
