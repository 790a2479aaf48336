package ValdeRo;

/**
 * The engine's virtual table DUAL, the one-row table that no source holds (see MetadataLoader).
 */
public final class VirtualTables
{
	private static final String NAME = "dual";

	private VirtualTables()
	{
	}

	/** Tells whether a table name is the virtual table's, case aside. */
	public static boolean isVirtual(String name)
	{
		return NAME.equalsIgnoreCase(name);
	}

	/** Returns the virtual table as the table metadata gives it. */
	public static TableInfo getVirtualTable()
	{
		return new TableInfo(null, null, NAME, "TABLE", null, "The one-row table DUAL.", true, null);
	}

	/** Returns the columns of the virtual table. */
	public static CachedTable getColumnsTable() throws SqlException
	{
		return new CachedTable(MetadataLoader.loadColumns(null, null, NAME));
	}
}
