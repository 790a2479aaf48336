package ValdeRo;

public interface Connection3 extends ChainLink
{
    /** Returns the next connection of the chain: the one this one stands in front of, or null. */
    default Connection3 getNext() throws Exception
    {
        Connection3 next = duplicate();
        return next == this ? null : next;
    }

    public Connection3 duplicate() throws Exception;
    
    public boolean isConnected() throws Exception;
    
    public CatalogInfo[] getCatalogs() throws Exception;

    public SchemaInfo[] getSchemas(String catalog) throws Exception;

    public TableInfo[] getTables(String catalog, String schema, String table, String[] tableTypes) throws Exception;

    public ColumnSpec[] getColumns(String catalog, String schema, String table, String columns) throws Exception;

    public IndexInfo[] getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws Exception;
    
    public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int which) throws Exception;

    public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

    public RoutineRecord[] getRoutines(String catalog, String schema, String functionsNamePattern) throws Exception;

    public ColumnDescriptor[] getColumnDescriptors(String catalog, String schemaPattern, String procedureNamePattern) throws Exception;

    public RoutineRecord[] getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws Exception;

    public ColumnDescriptor[] getFunctionColumns(String catalog, String schema, String function) throws Exception;
    
    public DatabaseConnection2 connect(ConnectionContext connectParams) throws Exception;

    public ResultMetadata getResultMetadata(DatabaseConnection2 connection) throws Exception;
    
    public Connection2 prepare(DatabaseConnection2 connection, ColumnList namedParams, int maxSteps) throws Exception;

    public void releaseResources() throws Exception;
    
    public void beginTransaction() throws Exception;
    
    public void commit() throws Exception;

    public void rollback() throws Exception;

    public void setAutoCommit(boolean commitOnExit) throws Exception;

    public void close() throws Exception;

    public void reset() throws Exception;
    
    public void cancel() throws Exception;
    
    public void setIsolation(int level) throws Exception;
    
    public void disconnect(DatabaseConnection2 connection) throws Exception;

    // The same operations under the names the OAuth layer's file gives them (OAuthConnectionWrapper).
    // Each calls the operation above; the element types are those of that file.

    /** Tells whether the connection is open (isConnected). */
    default boolean e() throws Exception { return isConnected(); }

    /** Sets the auto-commit mode (setAutoCommit). */
    default void a(boolean autoCommit) throws Exception { setAutoCommit(autoCommit); }

    /** Begins a transaction (beginTransaction). */
    default void k() throws Exception { beginTransaction(); }

    /** Commits the transaction (commit). */
    default void l() throws Exception { commit(); }

    /** Rolls the transaction back (rollback). */
    default void m() throws Exception { rollback(); }

    /** Returns the connection this one stands in front of (duplicate). */
    default Connection3 d() throws Exception { return duplicate(); }

    /** Sets the transaction isolation level (setIsolation). */
    default void c(int level) throws Exception { setIsolation(level); }

    /** Drops what the connection keeps for a statement (disconnect). */
    default void b(DatabaseConnection2 statement) throws Exception { disconnect(statement); }

    /** Resets the connection (reset). */
    default void j() throws Exception { reset(); }

    /** Releases what the connection holds (releaseResources). */
    default void V_() throws Exception { releaseResources(); }

    /** Cancels what runs on the connection (cancel). */
    default void h() throws Exception { cancel(); }

    /** Closes the connection (close). */
    default void i() throws Exception { close(); }

    /** Returns the catalogs (getCatalogs). */
    default CatalogInfo[] f() throws Exception { return getCatalogs(); }

    /** Returns the schemas of a catalog (getSchemas). */
    default NamedValues[] a(String catalog) throws Exception
    {
        SchemaInfo[] schemas = getSchemas(catalog);
        if (schemas == null)
            return null;
        NamedValues[] result = new NamedValues[schemas.length];
        for (int i = 0; i < schemas.length; i++)
            result[i] = new NamedValues(schemas[i].getName(), schemas[i].getLabel(), new java.util.ArrayList<String>());
        return result;
    }

    /** Returns the tables (getTables). */
    default TableInfo[] a(String catalog, String schema, String table, String[] types) throws Exception { return getTables(catalog, schema, table, types); }

    /** Returns the columns (getColumns). */
    default ColumnInfo[] a(String catalog, String schema, String table, String column) throws Exception
    {
        ColumnSpec[] columns = getColumns(catalog, schema, table, column);
        if (columns == null || columns instanceof ColumnInfo[])
            return (ColumnInfo[]) columns;
        ColumnInfo[] result = new ColumnInfo[columns.length];
        for (int i = 0; i < columns.length; i++)
            result[i] = columns[i] instanceof ColumnInfo ? (ColumnInfo) columns[i] : new ColumnInfo(columns[i]);
        return result;
    }

    /** Returns the primary key of a table (getPrimaryKeys). */
    default TableKeyInfo[] a(String catalog, String schema, String table) throws Exception { return TableKeyInfo.of(getPrimaryKeys(catalog, schema, table)); }

    /** Returns the foreign keys of a table (getForeignKeys). */
    default ForeignKeyInfo[] a(String catalog, String schema, String table, int which) throws Exception { return getForeignKeys(catalog, schema, table, which); }

    /** Returns the indexes of a table (getProcedures, as this file names it). */
    default SchemaObjectInfo[] b(String catalog, String schema, String table) throws Exception { return SchemaObjectInfo.of(getProcedures(catalog, schema, table)); }

    /** Returns the procedures (getRoutines). */
    default RoutineRecord[] c(String catalog, String schema, String name) throws Exception { return getRoutines(catalog, schema, name); }

    /** Returns the parameters of the procedures (getColumnDescriptors). */
    default ColumnDescriptor[] d(String catalog, String schema, String name) throws Exception { return getColumnDescriptors(catalog, schema, name); }

    /** Returns the functions (getFunctions). */
    default RoutineRecord[] e(String catalog, String schema, String name) throws Exception { return getFunctions(catalog, schema, name); }

    /** Returns the parameters of the functions (getFunctionColumns). */
    default ColumnDescriptor[] f(String catalog, String schema, String name) throws Exception { return getFunctionColumns(catalog, schema, name); }

    /** Makes a statement for a query (connect). */
    default DatabaseConnection2 a(ConnectionContext context) throws Exception { return connect(context); }

    /** Prepares a statement and describes its result (getResultMetadata). */
    default ResultMetadata a(DatabaseConnection2 statement) throws Exception { return getResultMetadata(statement); }

    /** Runs a statement (prepare). */
    default Connection2 a(DatabaseConnection2 statement, ColumnList values, int mode) throws Exception { return prepare(statement, values, mode); }

    /** Runs a prepared statement with parameter values and the query flags (prepare). */
    default Connection2 execute(DatabaseConnection2 statement, ColumnList values, int flags) throws Exception { return prepare(statement, values, flags); }

    /**
     * Runs a prepared statement with the parameter values it was prepared with (those of its
     * ConnectionContext) in a mode, handing the notices of the run to a listener when one is given.
     */
    default Connection2 execute(DatabaseConnection2 statement, int mode, Callback listener) throws Exception
    {
        ColumnList values = statement.getSession() == null ? null : statement.getSession().getValues();
        Connection2 result = executeQuery(statement, values, mode);
        if (result != null && listener != null)
            result.setCallback(listener);
        return result;
    }

    /**
     * Opens the data source when it is not open yet. The data sources open their session on their
     * first operation; reading the catalogs is the lightest one.
     */
    default void connect() throws Exception
    {
        if (!isConnected())
            getCatalogs();
    }

    /** Makes a statement for a query (connect). */
    default DatabaseConnection2 prepare(ConnectionContext context) throws Exception { return connect(context); }

    /** Prepares a statement on the connection (connect). */
    default DatabaseConnection2 openConnection(ConnectionContext context) throws Exception { return connect(context); }

    /** Runs a prepared statement with parameter values in a mode (prepare). */
    default Connection2 executeQuery(DatabaseConnection2 statement, ColumnList values, int mode) throws Exception { return prepare(statement, values == null ? new ColumnList() : values, mode); }

    /** Returns the source query of the connection: the last query that ran on it (see QuerySource.record). */
    default QuerySource getColumnMetadataDecoder() { return QuerySource.of(this); }

    /**
     * Creates a schema: runs CREATE SCHEMA on the data source (see SchemaDdl.create).
     *
     * @param schema the schema, optionally qualified with its catalog
     * @param owner the role that owns it, or null
     * @param options the options of the statement, or null
     */
    default Connection2 createSchema(String schema, String owner, java.util.Hashtable<String, String> options) throws Exception
    {
        return prepare(connect(new ConnectionContext(SqlQuery.parse(SchemaDdl.create(schema, owner, options)), 1, null, null)), new ColumnList(), 0);
    }

    /**
     * Drops a schema: runs DROP SCHEMA on the data source (see SchemaDdl.drop).
     *
     * @param schema the schema, optionally qualified with its catalog
     * @param owner the owner the command names, or null
     * @param options the options of the statement (IF EXISTS, CASCADE), or null
     */
    default Connection2 dropSchema(String schema, String owner, java.util.Hashtable<String, String> options) throws Exception
    {
        return prepare(connect(new ConnectionContext(SqlQuery.parse(SchemaDdl.drop(schema, owner, options)), 1, null, null)), new ColumnList(), 0);
    }

    /** Drops a schema (dropSchema). */
    default Connection2 a(String schema, String owner, java.util.Hashtable<String, String> options) throws Exception { return dropSchema(schema, owner, options); }

    /**
     * Returns the settings of the data source, by property name: those of the connection this one
     * stands in front of (duplicate()), or none for a data source that keeps none.
     */
    default java.util.Hashtable<String, String> getProperties() throws Exception
    {
        Connection3 inner = duplicate();
        if (inner != null && inner != this)
            return inner.getProperties();
        return new java.util.Hashtable<String, String>();
    }
}
