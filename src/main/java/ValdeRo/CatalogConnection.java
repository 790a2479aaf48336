package ValdeRo;

/**
 * The catalog of a MySQL front-end session over a database's connection settings: its tables,
 * views and columns, read from the server, and the queries it runs there.
 */
class CatalogConnection
{
    private final ConnectionProperties settings;

    CatalogConnection(ConnectionProperties settings)
    {
        this.settings = settings;
    }

    /**
     * Runs a query through the driver's statement factory.
     * @param query The query.
     * @param parameters The parameter values, or null for none.
     * @param mode The run mode of the statement (AbstractTask.setMode; 0 runs it).
     */
    public Connection2 execute(QueryText query, ColumnList parameters, int mode) throws Exception
    {
        AbstractTask task = new PostgresStatementFactory().createParsedStatement(settings, query);
        task.setMode(mode);
        return task.execute(parameters == null ? new ColumnList() : parameters);
    }

    /** Returns the tables that match (a null filter matches all). */
    public TableInfo[] getTables(String catalog, String schema, String name) throws Exception
    {
        return settings.fetchTables(catalog, schema, name, settings.getTypeFilter().getTableTypes(), all());
    }

    /** Returns the views that match (a null filter matches all). */
    public TableInfo[] getViews(String catalog, String schema, String name) throws Exception
    {
        return settings.fetchTables(catalog, schema, name, settings.getTypeFilter().getViewTypes(), all());
    }

    /** Returns the columns of the tables that match. */
    public ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception
    {
        return settings.getAttributes(catalog, schema, table);
    }

    private static MetadataOptions all()
    {
        MetadataOptions options = new MetadataOptions();
        options.expandCatalogSchemas = true;
        options.expandAll = true;
        return options;
    }
}
