package ValdeRo;

/**
 * The engine's source seen as a {@link Connection3}: the connection a table access
 * (PushdownAccess) pushes its composed queries to. It stands in front of the access ExecModel
 * makes over its data access ({@link SourceAccess}) and gives each of its operations under the
 * names Connection3 gives them (connect is createConnection, prepare executeQuery, getProcedures
 * the indexes, getRoutines the procedures, ...).
 */
public class RemoteConnection implements Connection3
{
	private final SourceAccess access;

	/**
	 * Creates the connection.
	 *
	 * @param access the access in front of the source's data access
	 */
	public RemoteConnection(SourceAccess access)
	{
		this.access = access;
	}

	/** Returns a connection to the same source (the source's data access keeps its own sessions). */
	@Override
	public Connection3 duplicate() throws Exception
	{
		return new RemoteConnection(access);
	}

	/** Tells whether the source can be read: it has a data access. */
	@Override
	public boolean isConnected() throws Exception
	{
		return access.getDataAccess() != null;
	}

	@Override
	public CatalogInfo[] getCatalogs() throws Exception
	{
		return access.getCatalogs();
	}

	@Override
	public SchemaInfo[] getSchemas(String catalog) throws Exception
	{
		return SchemaInfo.of(access.fetchSchemas(catalog));
	}

	@Override
	public TableInfo[] getTables(String catalog, String schema, String table, String[] tableTypes) throws Exception
	{
		return access.getTables(catalog, schema, table, tableTypes);
	}

	@Override
	public ColumnSpec[] getColumns(String catalog, String schema, String table, String columns) throws Exception
	{
		return access.getColumns(catalog, schema, table, columns);
	}

	@Override
	public IndexInfo[] getProcedures(String catalog, String schema, String table) throws Exception
	{
		return access.getIndexes(catalog, schema, table);
	}

	@Override
	public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int which) throws Exception
	{
		return access.getForeignKeys(catalog, schema, table, which);
	}

	@Override
	public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception
	{
		return access.getPrimaryKeys(catalog, schema, table);
	}

	@Override
	public RoutineRecord[] getRoutines(String catalog, String schema, String pattern) throws Exception
	{
		return access.getProcedures(catalog, schema, pattern);
	}

	@Override
	public ColumnDescriptor[] getColumnDescriptors(String catalog, String schema, String procedure) throws Exception
	{
		return access.getProcedureParameters(catalog, schema, procedure);
	}

	@Override
	public RoutineRecord[] getFunctions(String catalog, String schema, String pattern) throws Exception
	{
		return access.getFunctions(catalog, schema, pattern);
	}

	@Override
	public ColumnDescriptor[] getFunctionColumns(String catalog, String schema, String function) throws Exception
	{
		return access.getFunctionParameters(catalog, schema, function);
	}

	@Override
	public DatabaseConnection2 connect(ConnectionContext context) throws Exception
	{
		return access.createConnection(context);
	}

	@Override
	public ResultMetadata getResultMetadata(DatabaseConnection2 statement) throws Exception
	{
		return access.describeQuery(statement);
	}

	@Override
	public Connection2 prepare(DatabaseConnection2 statement, ColumnList parameters, int mode) throws Exception
	{
		return access.executeQuery(statement, parameters, mode);
	}

	/** Writes what the source keeps of its state. */
	@Override
	public void releaseResources() throws Exception
	{
		access.flushState();
	}

	@Override
	public void beginTransaction() throws Exception
	{
		access.beginTransaction();
	}

	@Override
	public void commit() throws Exception
	{
		access.commitTransaction();
	}

	@Override
	public void rollback() throws Exception
	{
		access.rollbackTransaction();
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws Exception
	{
		access.setAutoCommit(autoCommit);
	}

	/** Writes what is pending at the source; the source itself stays with ExecModel, which closes it. */
	@Override
	public void close() throws Exception
	{
		access.flushPending();
	}

	/** Writes what is pending at the source. */
	@Override
	public void reset() throws Exception
	{
		access.flushPending();
	}

	@Override
	public void cancel() throws Exception
	{
		access.stopExecution();
	}

	@Override
	public void setIsolation(int level) throws Exception
	{
		access.setIsolationLevel(level);
	}

	/** Closes a statement of the source. */
	@Override
	public void disconnect(DatabaseConnection2 statement) throws Exception
	{
		statement.close();
	}
}
