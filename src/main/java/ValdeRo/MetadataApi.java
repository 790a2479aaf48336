package ValdeRo;

/**
 * A metadata provider: it lists the tables, views, columns and routines of its sources, and
 * runs queries on its metadata tables. Providers of other schemas are registered with it by name.
 */
public interface MetadataApi extends NamedHandler
{
	/** Registers the provider of a schema under its name. */
	void register(String name, ProviderBase provider);

	void open() throws Exception;

	void close() throws Exception;

	/**
	 * Lists the tables.
	 *
	 * @param catalog the catalog, or null for all
	 * @param schema the schema, or null for all
	 * @param table a LIKE pattern of the names, or null for all
	 */
	TableInfo[] getTables(String catalog, String schema, String table) throws Exception;

	/** Lists the views (arguments as for getTables). */
	TableInfo[] getViews(String catalog, String schema, String table) throws Exception;

	/** Lists the columns of tables (arguments as for getTables). */
	ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception;

	/** Describes the columns of tables (arguments as for getTables). */
	ColumnDescriptor[] getColumnDescriptors(String catalog, String schema, String table) throws Exception;

	/** Runs a query; options are those of the run (e.g. 2 to describe the result only). */
	Connection2 executeQuery(SqlQuery query, QueryParameters parameters, int options) throws Exception;

	/** Runs a statement that changes data; returns the number of rows changed. */
	int executeUpdate(SqlQuery query, QueryParameters parameters) throws Exception;

	/** Runs a query given as SQL text. */
	Connection2 executeText(String sql, QueryParameters parameters) throws Exception;

	/** Returns the query as the provider runs it. */
	SqlQuery rewrite(SqlQuery query, QueryParameters parameters) throws Exception;

	/** Takes the settings of the connection that the provider serves. */
	void setOptions(NormalizationOptions options);

	/** Lists the columns of tables (same as getColumns). */
	default ColumnInfo[] listColumns(String catalog, String schema, String table) throws Exception
	{
		return getColumns(catalog, schema, table);
	}

	/** Lists the tables of a name (same as getTables). */
	default TableInfo[] listTables(String catalog, String schema, String table) throws Exception
	{
		return getTables(catalog, schema, table);
	}

	/** Lists the views of a name (same as getViews). */
	default TableInfo[] listViews(String catalog, String schema, String table) throws Exception
	{
		return getViews(catalog, schema, table);
	}
}
