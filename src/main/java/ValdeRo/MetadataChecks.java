package ValdeRo;

/**
 * Tells the tables that the engine answers from the source's metadata rather than its data.
 */
public final class MetadataChecks
{
	private MetadataChecks()
	{
	}

	/**
	 * Tells whether a table is one of the driver's system tables (sys_tables, sys_tablecolumns,
	 * ...: see SystemTableQuery), whatever catalog and schema name it.
	 */
	public static boolean isMetadataTable(String catalog, String schema, String table)
	{
		return SystemTableQuery.isSystemTable(table);
	}
}
