package ValdeRo;

import java.util.Locale;

/**
 * The driver's own tables: the system tables (sys_tables, sys_tablecolumns, sys_procedures...)
 * that it answers from the metadata, and the DUAL table of the one-row selects.
 */
public final class SystemTables
{
	/** The schema of the system tables. */
	public static final String SCHEMA = "sys";

	private SystemTables()
	{
	}

	/**
	 * Tells whether a table is one of the driver's system tables: a name that starts with
	 * "sys_", in no schema or in the schema "sys".
	 */
	public static boolean isSystemTable(String catalog, String schema, String name)
	{
		if (name == null || !inSystemSchema(schema))
			return false;
		return name.toLowerCase(Locale.ROOT).startsWith("sys_");
	}

	/** Tells whether a table is the DUAL table (in no schema or in the schema "sys"). */
	public static boolean isDualTable(String catalog, String schema, String name)
	{
		return name != null && inSystemSchema(schema) && name.equalsIgnoreCase("dual");
	}

	private static boolean inSystemSchema(String schema)
	{
		return schema == null || schema.length() == 0 || schema.equalsIgnoreCase(SCHEMA);
	}
}
