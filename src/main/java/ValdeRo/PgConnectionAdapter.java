package ValdeRo;

/**
 * A {@link PgConnection} (the data protocol operations of the driver, or its multi-host form
 * {@link MultiHostConnection}) seen as a {@link Connection3}, so that the auth layers
 * ({@link Ec2RolesAwareDelegate}, {@link OAuthConnection3}) may stand in front of it. PgConnection
 * cannot implement Connection3 itself: the two give different element types under the same
 * names (getSchemas, getProcedures, getColumns). Each operation here is the PgConnection
 * operation of the same meaning; the batch and the settings are passed on too
 * ({@link BatchOperations}, {@link StatementHook}, {@link ConnectionRequestHook}).
 */
public class PgConnectionAdapter implements Connection3, QueryConnection, BatchOperations, StatementHook, ConnectionRequestHook
{
	private final DatabaseConnection settings;
	private final PgConnection connection;

	/**
	 * Creates the adapter.
	 *
	 * @param settings the settings of the connection
	 * @param connection the connection that the operations go to
	 */
	public PgConnectionAdapter(DatabaseConnection settings, PgConnection connection)
	{
		this.settings = settings;
		this.connection = connection;
	}

	/** Returns the connection that the operations go to. */
	public PgConnection getConnection()
	{
		return connection;
	}

	/**
	 * Returns the connection that the operations go to, opened on the first operation that
	 * needs the server.
	 */
	private PgConnection open() throws Exception
	{
		if (!isConnected())
			connection.connect();
		return connection;
	}

	/** Opens the protocol connection when it is not open yet. */
	public void connect() throws Exception
	{
		open();
	}

	/** Returns itself: a PgConnection stands in front of no other connection. */
	@Override
	public Connection3 duplicate() throws Exception
	{
		return this;
	}

	/** Tells whether the protocol connection is open. */
	@Override
	public boolean isConnected() throws Exception
	{
		try
		{
			return connection.getOpenConnection() != null;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	@Override
	public CatalogInfo[] getCatalogs() throws Exception
	{
		return open().getCatalogs();
	}

	@Override
	public SchemaInfo[] getSchemas(String catalog) throws Exception
	{
		return SchemaInfo.of(open().getSchemas(catalog));
	}

	@Override
	public TableInfo[] getTables(String catalog, String schema, String table, String[] tableTypes) throws Exception
	{
		return open().getTables(catalog, schema, table, tableTypes);
	}

	@Override
	public ColumnSpec[] getColumns(String catalog, String schema, String table, String columns) throws Exception
	{
		return open().getColumns(catalog, schema, table, columns);
	}

	/** Returns the indexes of a table (the name Connection3 gives getIndexInfo). */
	@Override
	public IndexInfo[] getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws Exception
	{
		return open().getIndexInfo(catalog, schemaPattern, procedureNamePattern);
	}

	@Override
	public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int which) throws Exception
	{
		return open().getForeignKeys(catalog, schema, table, which);
	}

	@Override
	public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception
	{
		return open().getPrimaryKeys(catalog, schema, table);
	}

	/** Returns the procedures (PgConnection's getProcedures). */
	@Override
	public RoutineRecord[] getRoutines(String catalog, String schema, String functionsNamePattern) throws Exception
	{
		return open().getProcedures(catalog, schema, functionsNamePattern);
	}

	/** Returns the parameters of the procedures (PgConnection's getProcedureColumns). */
	@Override
	public ColumnDescriptor[] getColumnDescriptors(String catalog, String schemaPattern, String procedureNamePattern) throws Exception
	{
		return open().getProcedureColumns(catalog, schemaPattern, procedureNamePattern);
	}

	@Override
	public RoutineRecord[] getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws Exception
	{
		return open().getFunctions(catalog, schemaPattern, functionNamePattern);
	}

	@Override
	public ColumnDescriptor[] getFunctionColumns(String catalog, String schema, String function) throws Exception
	{
		return open().getFunctionColumns(catalog, schema, function);
	}

	/** Makes a statement for a query (createStatement). */
	@Override
	public DatabaseConnection2 connect(ConnectionContext connectParams) throws Exception
	{
		return connection.createStatement(connectParams);
	}

	/** Prepares a statement and describes its result (prepareStatement). */
	@Override
	public ResultMetadata getResultMetadata(DatabaseConnection2 statement) throws Exception
	{
		return open().prepareStatement(statement);
	}

	/** Runs a statement (executePrepared). */
	@Override
	public Connection2 prepare(DatabaseConnection2 statement, ColumnList namedParams, int maxSteps) throws Exception
	{
		return open().executePrepared(statement, namedParams, maxSteps);
	}

	/** Releases the batches and the statement caches of the connection (resetConnection). */
	@Override
	public void releaseResources() throws Exception
	{
		connection.resetConnection();
	}

	@Override
	public void beginTransaction() throws Exception
	{
		open().beginTransaction();
	}

	@Override
	public void commit() throws Exception
	{
		open().commit();
	}

	@Override
	public void rollback() throws Exception
	{
		open().rollback();
	}

	@Override
	public void setAutoCommit(boolean commitOnExit) throws Exception
	{
		open().setAutoCommit(commitOnExit);
	}

	/** Closes the protocol connection (closeConnection). */
	@Override
	public void close() throws Exception
	{
		connection.closeConnection();
	}

	/** Resets the connection: its batches and caches are dropped, its running query cancelled. */
	@Override
	public void reset() throws Exception
	{
		connection.resetConnection();
	}

	/** Cancels the query that runs on the connection (resetConnection cancels it). */
	@Override
	public void cancel() throws Exception
	{
		connection.resetConnection();
	}

	/**
	 * Sets the isolation level of the transactions of the session.
	 *
	 * @param level a java.sql.Connection level (TRANSACTION_READ_UNCOMMITTED, ...)
	 * @throws SqlException (HY024) for an unknown level
	 */
	@Override
	public void setIsolation(int level) throws Exception
	{
		String name;
		switch (level)
		{
			case java.sql.Connection.TRANSACTION_READ_UNCOMMITTED: name = "READ UNCOMMITTED"; break;
			case java.sql.Connection.TRANSACTION_READ_COMMITTED: name = "READ COMMITTED"; break;
			case java.sql.Connection.TRANSACTION_REPEATABLE_READ: name = "REPEATABLE READ"; break;
			case java.sql.Connection.TRANSACTION_SERIALIZABLE: name = "SERIALIZABLE"; break;
			default: throw new SqlException("HY024", "Invalid transaction isolation level: " + level);
		}
		open().getOpenConnection().executeQuery(
				"SET SESSION CHARACTERISTICS AS TRANSACTION ISOLATION LEVEL " + name);
	}

	/** Drops what the connection keeps for a statement (resetStatement). */
	@Override
	public void disconnect(DatabaseConnection2 statement) throws Exception
	{
		connection.resetStatement(statement);
	}

	// The batch (BatchOperations; StatementHook under the OAuth layer's names)

	@Override
	public void execute(DatabaseConnection2 statement, QueryText query) throws Exception
	{
		connection.execute(statement, query);
	}

	@Override
	public void execute(DatabaseConnection2 statement, QueryText query, ColumnList values) throws Exception
	{
		connection.execute(statement, query, values);
	}

	@Override
	public void finish() throws Exception
	{
		connection.clearBatch();
	}

	@Override
	public int[] getCounts() throws Exception
	{
		return connection.executeBatch();
	}

	@Override
	public int getStatus(int index)
	{
		return connection.getBatchUpdateCount(index);
	}

	@Override
	public Exception getError(int index)
	{
		return connection.getBatchError(index);
	}

	@Override
	public int getCount()
	{
		return connection.getBatchSize();
	}

	@Override
	public void a(DatabaseConnection2 statement, SqlQuery sqlCommand) throws Exception
	{
		connection.addToBatch(statement, sqlCommand);
	}

	@Override
	public void a(DatabaseConnection2 statement, SqlQuery sqlCommand, ColumnList values) throws Exception
	{
		connection.addBatchEntry(statement, sqlCommand, values);
	}

	@Override
	public void a() throws Exception
	{
		connection.clearBatch();
	}

	@Override
	public int[] b() throws Exception
	{
		return connection.executeBatch();
	}

	@Override
	public int a(int index)
	{
		return connection.getBatchUpdateCount(index);
	}

	@Override
	public Exception b(int index)
	{
		return connection.getBatchError(index);
	}

	@Override
	public int c()
	{
		return connection.getBatchSize();
	}

	/**
	 * Removes a setting of the connection: it takes its default again.
	 *
	 * @param name the name of the setting
	 */
	@Override
	public void b(String name) throws Exception
	{
		if (settings instanceof ConfigSource)
			((ConfigSource) settings).setProperty(name, null);
		else
			settings.setOption(name, null);
	}

	/** Returns the settings of the connection, by property name (those of its ConfigSource). */
	@Override
	public java.util.Hashtable<String, String> getProperties() throws Exception
	{
		if (settings instanceof ConfigSource)
			return ((ConfigSource) settings).getProperties();
		return new java.util.Hashtable<String, String>();
	}
}
