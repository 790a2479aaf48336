package ValdeRo;

import java.util.List;

/**
 * Makes the columns of a result from its schema rows (ResultRow marked "@isschema"), one row a
 * column: its name ("name", or "columnname"), its type name ("datatype", or "type") and its
 * label ("label", else the name).
 */
public final class ColumnSpecFactory
{
	private ColumnSpecFactory()
	{
	}

	/**
	 * @param props the properties of the connection, or null
	 * @param table the table (or procedure) that the columns belong to
	 * @param schemaRows the schema rows, one a column
	 */
	public static ColumnSpec[] createColumns(DriverProperties props, String table, List<?> schemaRows)
	{
		ColumnSpec[] columns = new ColumnSpec[schemaRows == null ? 0 : schemaRows.size()];
		for (int i = 0; i < columns.length; i++)
		{
			ResultRow row = (ResultRow) schemaRows.get(i);
			String name = first(row, "name", "columnname");
			String typeName = first(row, "datatype", "type");
			String label = first(row, "label", "name");
			if (typeName == null)
			{
				typeName = "varchar";
			}
			columns[i] = new ColumnSpec(table, name, label == null ? name : label, typeName,
					TypeCodes.codeOf(typeName), 0);
		}
		return columns;
	}

	private static String first(ResultRow row, String name, String other)
	{
		String value = row.getValue(name);
		return value != null ? value : row.getValue(other);
	}
}
