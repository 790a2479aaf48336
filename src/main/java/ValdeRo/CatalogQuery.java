package ValdeRo;

/**
 * Reads the catalog of a connection: its tables, columns and routines, through the data
 * source that serves the connection.
 * <p>
 * The data source is the one given, else the connection itself when it is one, else a data
 * source opened for this reader from the connection's settings (closed by {@link #close()}).
 * It is looked up at the first read, so the connection may be set up after this reader is made.
 */
final class CatalogQuery
{
	private final DatabaseConnection connection;
	private Connection3 source;
	private boolean owned;

	/**
	 * Creates a reader of the catalog of a connection.
	 *
	 * @param connection the connection
	 * @param source the data source to read, or null to take the connection's
	 */
	public CatalogQuery(DatabaseConnection connection, Connection3 source)
	{
		this.connection = connection;
		this.source = source;
	}

	/** Returns the data source, opening one for this reader when the connection is not one. */
	private synchronized Connection3 getSource() throws Exception
	{
		if (source == null)
		{
			if (connection instanceof Connection3)
			{
				source = (Connection3) connection;
			}
			else if (connection instanceof ConnectionProperties)
			{
				source = ((ConnectionProperties) connection).connect(true);
				owned = true;
			}
			else
			{
				throw new SqlException("08003", "The connection has no data source to read its catalog from.");
			}
		}
		return source;
	}

	/**
	 * Lists the tables whose catalog, schema, name and type match.
	 *
	 * @param catalog the catalog, or null for all
	 * @param schema a LIKE pattern of the schemas, or null for all
	 * @param table a LIKE pattern of the table names, or null for all
	 * @param types the table types (TABLE, VIEW ...), or null for all
	 */
	public TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception
	{
		return getSource().getTables(catalog, schema, table, types);
	}

	/**
	 * Lists the columns of the tables that match.
	 *
	 * @param column a LIKE pattern of the column names, or null for all
	 */
	public ColumnInfo[] getColumns(String catalog, String schema, String table, String column) throws Exception
	{
		ColumnSpec[] specs = getSource().getColumns(catalog, schema, table, column);
		ColumnInfo[] columns = new ColumnInfo[specs == null ? 0 : specs.length];
		for (int i = 0; i < columns.length; i++)
		{
			columns[i] = specs[i] instanceof ColumnInfo ? (ColumnInfo) specs[i] : new ColumnInfo(specs[i]);
		}
		return columns;
	}

	/** Describes the parameters and result columns of the procedures that match. */
	public ColumnDescriptor[] getColumnDescriptors(String catalog, String schema, String procedure) throws Exception
	{
		return getSource().getColumnDescriptors(catalog, schema, procedure);
	}

	/** Lists the routines (procedures and functions) that match; a null pattern lists all. */
	public RoutineRecord[] getRoutines(String catalog, String schema, String pattern) throws Exception
	{
		return getSource().getRoutines(catalog, schema, pattern);
	}

	/** Closes the data source when this reader opened it. */
	public synchronized void close() throws Exception
	{
		if (owned && source != null)
		{
			Connection3 opened = source;
			source = null;
			owned = false;
			opened.close();
		}
	}
}
