package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides database metadata through a connection.
 *
 */
class DatabaseMetadataAdapter extends BaseMetadata
{
    /**
     * The connection to query metadata from.
     */
    private ConnectionProperties connection;

    /**
     * Initializes a new instance of the DatabaseMetadataAdapter class.
     * @param connection The connection to query metadata from.
     * @param catalog The restricted catalog filter.
     * @param schema The restricted schema filter.
     */
    public DatabaseMetadataAdapter (ConnectionProperties connection, String catalog, String schema)
    {
        super (catalog, schema);
        this.connection = connection;
    }

    /**
     * Opens the meta data query.
     */
    @Override
    public void open() throws Exception
    {
        if(!connection.isConnected())
        {
            connection.connect();
        }
    }

    /**
     * Closes the meta data query
     */
    @Override
    public void close() throws Exception
    {
        this.connection.disconnect();
    }

    /**
     * Gets tables visible to the connection.
     * @param catalog The catalog to retrieve tables from.
     * @param schema The schema to retrieve tables from.
     * @param name The name filter.
     * @return An array of tables matching the search.
     */
    @Override
    public TableRecord[] getTables(String catalog, String schema, String name) throws Exception
    {
        MetadataOptions options = new MetadataOptions();
        options.expandCatalogSchemas = connection.getBoolean( ConfigKey.ExpandCatalogSchemas, true);
        options.expandAll = true;
        TableTypeFilter filter = connection.getTypeFilter();
        return connection.fetchTables(catalog, schema, name, filter.getTableTypes(), options);
    }

    /**
     * Gets the entries of the view types visible to the connection.
     * @param catalog The catalog to retrieve from.
     * @param schema The schema to retrieve from.
     * @param name The name filter.
     * @return An array of records matching the search.
     */
    @Override
    public TableRecord[] getColumns(String catalog, String schema, String name) throws Exception
    {
        MetadataOptions options = new MetadataOptions();
        options.expandCatalogSchemas = connection.getBoolean( ConfigKey.ExpandCatalogSchemas, true);
        options.expandAll = true;
        TableTypeFilter filter = connection.getTypeFilter();
        return connection.fetchTables(catalog, schema, name, filter.getViewTypes(), options);
    }

    /**
     * Gets procedures visible to the connection.
     * @param catalog The catalog to retrieve procedures from.
     * @param schema The schema to retrieve procedures from.
     * @param name The name filter.
     * @return An array of procedures matching the search.
     */
    @Override
    public RoutineRecord[] getProcedures(String catalog, String schema, String name) throws Exception
    {
        return connection.fetchProcedures (catalog, schema, name);
    }

    /**
     * Gets the type descriptors visible to the connection.
     * @param catalog The catalog to retrieve types from.
     * @param schema The schema to retrieve types from.
     * @param name The name filter.
     * @return An array of types matching the search.
     */
    @Override
    public ColumnDescriptor[] getTypes(String catalog, String schema, String name) throws Exception
    {
        return connection.fetchTypes (catalog, schema, name);
    }

    /**
     * Gets the records for the specified catalog and schema.
     * @param catalog The catalog to query.
     * @param schema The schema to query.
     * @return The records matching the search.
     */
    @Override
    public RoutineRecord[] getIndexInfo (String catalog, String schema) throws Exception
    {
    	TableCollection result = connection.fetchRoutines (catalog, schema, null, false);
        return result.getRecords();
    }

    /**
     * Prepares the specified query.
     * @param query The query  specification to prepare.
     * @return The statement to prepare.
     */
    @Override
    public CachedStatement prepareStatement (QueryText query) throws Exception
    {
    	StatementFactory binderFactory = connection.getStatementFactory();
    	AbstractTask statement = binderFactory.createParsedStatement (connection, query);

    	CachedStatement schema = new CachedStatement (query.getType() == StatementType.SELECT);
        schema.setTask(statement);
        schema.setResultColumns(readResultColumns (statement));
        schema.setParameters(readParameterInfo (statement));
        return schema;
    }

    /**
     * Executes the specified query.
     * @param command The command to execute.
     * @param parameters The parameters to use.
     * @return The execution result.
     */
    @Override
    public Connection2 executeCached (CachedStatement command, ColumnList parameters) throws Exception
    {
    	return ((AbstractTask) command.getTask()).execute (parameters);
    }

    /**
     * Executes the specified query.
     * @param query The query specification to execute.
     * @param parameters The parameters to pass in.
     * @return The execution result.
     */
    @Override
    public Connection2 executeQuery(QueryText query, ColumnList parameters, int securityToken) throws Exception
    {
    	AbstractTask statement = new DirectStatementFactory().createParsedStatement (connection, query);
        return statement.execute (parameters);
    }

    /**
     * Executes the specified query and returns the update count.
     * @param query The query specification to execute.
     * @param parameters The parameters to pass in.
     * @return The update count.
     */
    @Override
    public int executeUpdate(QueryText query, ColumnList parameters) throws Exception
    {
    	AbstractTask statement = new DirectStatementFactory().createParsedStatement (connection, query);
        Connection2 result = statement.execute (parameters);
        
        try
        {
        	return result.getUpdateCount();
        }
        finally
        {
        	result.release();
        }
    }

    /**
     * Executes a SQL query.
     * @param sql The raw SQL to execute.
     * @param parameters The parameters to pass to the SQL.
     * @return The execution result.
     */
    @Override
    public Connection2 executeTextQuery(String sql, ColumnList parameters) throws Exception
    {
    	StatementFactory binderFactory = connection.getStatementFactory();
    	AbstractTask statement = binderFactory.createStatement (connection, 4, sql);
    	ParameterMetadata meta = null;

        // Set parameter types.
        if (parameters != null && parameters.size() > 0)
        {
            for (int i = 0; i < parameters.size(); i++)
            {
                ColumnEntry entry = parameters.get(i);
                if (entry.getType() == null)
                {
                    if (meta == null)
                        meta = connection.describeStatement(null, null, sql);

                    entry.setType(meta.getParameterType(i));
                }
            }
        }

    	return statement.execute (parameters);
    }

	/**
	 * Rewrites the specified statement into an alternate format.
	 * @param query The query specification to rewrite.
	 * @param parameters The parameters being passed into the query.
	 * @return The existing statement.
	 */
	@Override
	public QueryText rewriteStatement (QueryText query, ColumnList parameters) throws Exception
	{
		return query;
	}

    /**
     * Reads the resulting fields from the specified statement.
     * @param command The command to read from.
     * @return A list of table fields resulting from the query.
     */
    private static FieldDescriptor[] readResultColumns(AbstractTask command) throws Exception
    {
        Connection2 reader = null;
        try
        {
            command.setMode(2);
            reader = command.start();
            List<PacketField> fields = reader.readFields();
            return ColumnFactory.toFieldDescriptors(fields);
        }
        finally
        {
            command.setMode(0);
            if (reader != null)
            {
                reader.release();
            }
        }
    }

    /**
     * Reads the parameter information from the specified command.
     * @param task The command to read.
     * @return A parameter list upon preparation of the statement.
     */
    private static ColumnEntry[] readParameterInfo(AbstractTask task) throws Exception
    {
        if (task.getParseTree().getSelectList() == null)
        {
            return new ColumnEntry[0];
        }

        List<ColumnEntry> parameters = new ArrayList<ColumnEntry>();
        List<TypedLiteral> columns = task.getParseTree().getSelectList().getItems(TypedLiteral.class);

        for (TypedLiteral col : columns)
        {
            if (col.isParameter())
            {
                ColumnEntry entry = new ColumnEntry(col.getValue(), null);
                parameters.add(entry);
            }
        }

        return parameters.toArray(new ColumnEntry[0]);
    }
}
