package ValdeRo;

/**
 * Which lookups a column mapping ({@link ColumnMappingResolver}) makes for a table: 0 both the
 * mapping table and the table's own columns, 1 only the mapping table, 2 only the table's columns.
 */
final class MappingConfig
{
	private MappingConfig()
	{
	}

	/**
	 * Returns the lookups for a table: only the mapping table (1) when the table gives no column
	 * metadata to look in, else both (0).
	 *
	 * @param table the query over the table
	 */
	static int getMode(TableNode table)
	{
		return table == null || table.getColumnInfos().isEmpty() ? 1 : 0;
	}
}
