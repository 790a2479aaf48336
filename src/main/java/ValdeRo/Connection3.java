package ValdeRo;

public interface Connection3
{
    public Connection3 duplicate() throws Exception;
    
    public boolean isConnected() throws Exception;
    
    public CatalogInfo[] getCatalogs() throws Exception;

    public SchemaInfo[] getSchemas(String catalog) throws Exception;

    public TableInfo[] getTables(String catalog, String schema, String table, String[] tableTypes) throws Exception;

    public ColumnSpec[] getColumns(String catalog, String schema, String table, String columns) throws Exception;

    public ProcedureInfo[] getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws Exception;
    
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
}
