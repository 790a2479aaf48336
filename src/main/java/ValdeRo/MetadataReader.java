package ValdeRo;

/**
 * Reads table metadata (the columns of a table) from the data source of a connection, or
 * from the source it is given.
 */
final class MetadataReader {

	private final ConnectionProperties connection;
	private final Connection3 source;

	/**
	 * Creates a reader.
	 *
	 * @param connection the connection whose data source is read
	 * @param source the source to read from instead, or null for the connection's
	 */
	public MetadataReader(ConnectionProperties connection, Connection3 source) {
		this.connection = connection;
		this.source = source;
	}

	/**
	 * Returns the columns of a table.
	 *
	 * @param catalog the catalog of the table, or null
	 * @param schema the schema of the table, or null
	 * @param table the name of the table
	 * @param column the column to return, or null for all
	 * @throws Exception if the metadata can not be read
	 */
	public ColumnSpec[] getColumns(String catalog, String schema, String table, String column) throws Exception {
		Connection3 from = source != null ? source : connection.connect(false);
		ColumnSpec[] columns = from.getColumns(catalog, schema, table, column);
		return columns != null ? columns : new ColumnSpec[0];
	}
}
