package ValdeRo;

public interface ColumnSource extends MessageSink2 {
	// nothing to implement.

	/**
	 * Lists the columns of a table, in their order.
	 *
	 * @param catalog the catalog of the table, or null
	 * @param schema the schema of the table, or null
	 * @param table the name of the table
	 * @return the columns
	 */
	ColumnInfo[] listColumns(String catalog, String schema, String table) throws Exception;
}
