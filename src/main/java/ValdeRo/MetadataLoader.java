package ValdeRo;

import java.sql.Types;

/**
 * Loads the columns of the engine's built-in tables, which no data source holds: DUAL, the
 * one-row table that SELECTs without a real table read (as in Oracle: one column DUMMY,
 * VARCHAR(1)).
 */
public final class MetadataLoader
{
	private MetadataLoader()
	{
	}

	/**
	 * Returns the columns of a built-in table.
	 *
	 * @param catalog the catalog of the table, or null
	 * @param schema the schema of the table, or null
	 * @param table the name of the table
	 * @throws SqlException (42P01) if no built-in table has that name
	 */
	public static ColumnSpec[] loadColumns(String catalog, String schema, String table) throws SqlException
	{
		if ("dual".equalsIgnoreCase(table))
		{
			ColumnSpec dummy = new ColumnSpec(1, catalog, schema, "dual", "dual", "DUMMY", "DUMMY", Types.VARCHAR, 1, 0,
					java.sql.DatabaseMetaData.columnNullable, 1,
					/* signed, read-only, auto-increment, case-sensitive, searchable, currency, writable */
					false, true, false, true, true, false, false, "VARCHAR",
					"The column of the one-row table DUAL.", new java.util.Hashtable());
			return new ColumnSpec[] {dummy};
		}
		throw new SqlException("42P01", "The table " + table + " is not a built-in table.");
	}
}
