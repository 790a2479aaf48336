package ValdeRo;

/**
 * The base of a link in a connection's chain ({@link DelegatingLink}): it tracks the kind of call
 * that runs through it ({@link CallTable}) and allows one reconnect per run of calls of a kind
 * when the server's connection was lost, renews the OAuth credentials of the connections behind
 * it, and gives the link's operations ({@link DataLink}) under {@link Connection3}'s names. The
 * catalogs, tables and indexes, which the link names with other types, come from the next
 * connection of the chain.
 */
public abstract class LinkBase implements DataLink
{
	private int callKind;
	private int retries;

	/** Starts a call of a kind: a call of another kind than the last one may reconnect once. */
	protected void enterCall(int kind)
	{
		if (kind != callKind)
		{
			callKind = kind;
			retries = 1;
		}
	}

	/** Starts a call of no table kind (a transaction's end). */
	protected void beginCall()
	{
		enterCall(0);
	}

	/** Returns how many reconnects the running calls may still make. */
	protected int getRetryCount()
	{
		return retries;
	}

	/** Reconnects: resets the connection behind the link, using up one retry. */
	protected void reconnect() throws Exception
	{
		retries = Math.max(0, retries - 1);
		Connection3 next = getNext();
		if (next != null)
			next.reset();
	}

	/** Renews the expiring temporary credentials of the authentication layers behind the link. */
	protected void ensureOAuth() throws Exception
	{
		AbstractConnection.ensureCredentials(getNext());
	}

	/** Returns a setting of the connections behind the link, or null. */
	protected String getProperty(String name) throws Exception
	{
		return getProperties().get(name);
	}

	public Connection3 duplicate() throws Exception { return getNext(); }

	public boolean isConnected() throws Exception { return isEndOfData(); }

	public CatalogInfo[] getCatalogs() throws Exception
	{
		Connection3 next = getNext();
		return next == null ? new CatalogInfo[0] : next.getCatalogs();
	}

	public SchemaInfo[] getSchemas(String catalog) throws Exception { return SchemaInfo.of(getTables(catalog)); }

	public TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception
	{
		Connection3 next = getNext();
		return next == null ? new TableInfo[0] : next.getTables(catalog, schema, table, types);
	}

	public ColumnSpec[] getColumns(String catalog, String schema, String table, String column) throws Exception { return getIndexes(catalog, schema, table, column); }

	public IndexInfo[] getProcedures(String catalog, String schema, String table) throws Exception
	{
		Connection3 next = getNext();
		return next == null ? new IndexInfo[0] : next.getProcedures(catalog, schema, table);
	}

	public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int which) throws Exception { return getTypeInfo(catalog, schema, table, which); }

	public RoutineRecord[] getRoutines(String catalog, String schema, String name) throws Exception { return getCatalogs(catalog, schema, name); }

	public ColumnDescriptor[] getColumnDescriptors(String catalog, String schema, String name) throws Exception { return getExportedKeys(catalog, schema, name); }

	public RoutineRecord[] getFunctions(String catalog, String schema, String name) throws Exception { return getImportedKeys(catalog, schema, name); }

	public ColumnDescriptor[] getFunctionColumns(String catalog, String schema, String name) throws Exception { return getUdts(catalog, schema, name); }

	public DatabaseConnection2 connect(ConnectionContext context) throws Exception { return getRowIdentifier(context); }

	public ResultMetadata getResultMetadata(DatabaseConnection2 statement) throws Exception { return getStatement(statement); }

	public Connection2 prepare(DatabaseConnection2 statement, ColumnList values, int mode) throws Exception { return fetchRow(statement, values, mode); }

	public void commit() throws Exception { flushBatch(); }

	public void rollback() throws Exception { commitPending(); }

	public void close() throws Exception { noOp(); }

	public void cancel() throws Exception { closeStatement(); }

	public void setIsolation(int level) throws Exception { setFetchSize(level); }

	public void disconnect(DatabaseConnection2 statement) throws Exception { setFilter(statement); }
}
