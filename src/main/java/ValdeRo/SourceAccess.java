package ValdeRo;

/**
 * Access to a source of the engine's in-memory execution. ExecModel makes one in front of its
 * {@link DataAccess} and hands every call it does not run itself to it; a table access of a
 * query tree (PushdownAccess) is made from the table it reads and how it is joined.
 */
public class SourceAccess implements QueryResultSet
{
	protected final ConfigSource source;
	private final DataAccess dataAccess;
	protected final TableName table;
	protected final JoinType joinType;
	protected final JoinPredicates joinPredicates;
	protected final boolean leftSpecialCase;
	protected final PushdownInfo pushdownInfo;

	/**
	 * Access in front of a data access object.
	 *
	 * @param source the settings of the connection
	 * @param dataAccess the source's data access
	 */
	public SourceAccess(ConfigSource source, DataAccess dataAccess)
	{
		this.source = source;
		this.dataAccess = dataAccess;
		this.table = null;
		this.joinType = JoinType.NONE;
		this.joinPredicates = null;
		this.leftSpecialCase = false;
		this.pushdownInfo = null;
	}

	/**
	 * Access to one table of a query tree.
	 *
	 * @param table the table read
	 * @param joinType how it is joined to what precedes it (NONE when it is not)
	 * @param joinPredicates the state shared with the other accesses of the execution
	 * @param leftSpecialCase whether the left side is read in the special way (a distinct read)
	 * @param pushdownInfo the parameters of the query run
	 */
	public SourceAccess(TableName table, JoinType joinType, JoinPredicates joinPredicates, boolean leftSpecialCase, PushdownInfo pushdownInfo)
	{
		this.source = null;
		this.dataAccess = null;
		this.table = table;
		this.joinType = joinType;
		this.joinPredicates = joinPredicates;
		this.leftSpecialCase = leftSpecialCase;
		this.pushdownInfo = pushdownInfo;
	}

	/** Returns the data access this access stands in front of (null for a table access). */
	public DataAccess getDataAccess()
	{
		return dataAccess;
	}

	/** Tells whether a data access stands behind this access to answer the calls handed on. */
	public boolean isOverridden()
	{
		return dataAccess != null;
	}

	/** Tells whether no data access stands behind this access that could run a query. */
	public boolean isQueryUnsupported()
	{
		return dataAccess == null;
	}

	public Connection2 executeQuery(DatabaseConnection2 statement, ColumnList columns, int fetchSize) throws Exception
	{
		return dataAccess.executeQuery(statement, columns, fetchSize);
	}

	public DatabaseConnection2 createConnection(ConnectionContext context) throws Exception
	{
		return dataAccess.createStatement(context);
	}

	public ResultMetadata describeQuery(DatabaseConnection2 statement) throws Exception
	{
		return dataAccess.getResultMetadata(statement);
	}

	public void runStatement(DatabaseConnection2 statement) throws Exception
	{
		dataAccess.runStatement(statement);
	}

	public CatalogInfo[] getCatalogs() throws Exception
	{
		return dataAccess.getCatalogs();
	}

	public NamedValues[] fetchSchemas(String catalog) throws Exception
	{
		return dataAccess.getSchemas(catalog);
	}

	public TableInfo[] getTables(String catalog, String schema, String name, String[] types) throws Exception
	{
		return dataAccess.getTables(catalog, schema, name, types);
	}

	public ColumnSpec[] getColumns(String catalog, String schema, String table, String column) throws Exception
	{
		return dataAccess.getColumns(catalog, schema, table, column);
	}

	public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception
	{
		return dataAccess.getPrimaryKeys(catalog, schema, table);
	}

	public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int direction) throws Exception
	{
		return dataAccess.getForeignKeys(catalog, schema, table, direction);
	}

	public IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception
	{
		return dataAccess.getIndexes(catalog, schema, table);
	}

	public RoutineRecord[] getProcedures(String catalog, String schema, String pattern) throws Exception
	{
		return dataAccess.getProcedures(catalog, schema, pattern);
	}

	public ColumnDescriptor[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception
	{
		return dataAccess.getProcedureParameters(catalog, schema, procedure);
	}

	public RoutineRecord[] getFunctions(String catalog, String schema, String pattern) throws Exception
	{
		return dataAccess.getFunctions(catalog, schema, pattern);
	}

	public ColumnDescriptor[] getFunctionParameters(String catalog, String schema, String function) throws Exception
	{
		return dataAccess.getFunctionParameters(catalog, schema, function);
	}

	public boolean isAutoCommit() throws Exception
	{
		return dataAccess.getAutoCommit();
	}

	public void setAutoCommit(boolean value) throws Exception
	{
		dataAccess.setAutoCommit(value);
	}

	public void beginTransaction() throws Exception
	{
		dataAccess.beginTransaction();
	}

	public void commitTransaction() throws Exception
	{
		dataAccess.commitTransaction();
	}

	public void rollbackTransaction() throws Exception
	{
		dataAccess.rollbackTransaction();
	}

	public void setIsolationLevel(int value) throws Exception
	{
		dataAccess.setIsolationLevel(value);
	}

	public void flushState() throws Exception
	{
		dataAccess.flushState();
	}

	public void flushPending() throws Exception
	{
		dataAccess.flushPending();
	}

	public void stopExecution() throws Exception
	{
		dataAccess.stopExecution();
	}

	/** Tells whether the access reads a table joined to what precedes it (a join type other than NONE). */
	protected boolean hasJoinContext()
	{
		return joinType != null && joinType != JoinType.NONE;
	}

	/*
	 * The hooks by which the engine reads the rows of a table access (PushdownAccess gives them);
	 * an access in front of a data access reads no table, and refuses.
	 */
	private SqlException readsNoTable()
	{
		return new SqlException("HY000", "This source access reads no table; its calls go to its data access.");
	}

	/** Opens the rows of the table for the join values read so far (mode 2: the columns only). */
	protected Object openSource(ExecutionContext context, TableName table, ColumnInfo[] joinOnColumns, JoinRows joinOnRows, int mode) throws Exception
	{
		throw readsNoTable();
	}

	/** Returns the columns of opened rows. */
	protected ColumnInfo[] getColumns(Object rows, ExecutionContext context) throws Exception
	{
		throw readsNoTable();
	}

	/** Starts reading opened rows. */
	protected void startFetch(Object rows) throws Exception
	{
		throw readsNoTable();
	}

	/** Fetches the first block of opened rows; returns its row count, or -1 when there are none. */
	protected int fetchInitial(Object rows) throws Exception
	{
		throw readsNoTable();
	}

	/** Fetches the next block of opened rows; returns its row count, or -1 when there are no more. */
	protected int fetchNext(Object rows) throws Exception
	{
		throw readsNoTable();
	}

	/** Adds the values of the next row to the join values; returns them, or null after the last row. */
	protected JoinRows getJoinRows(Object rows, JoinRows joinOnRows) throws Exception
	{
		throw readsNoTable();
	}

	/** Sets the listener of the warnings of opened rows. */
	protected void setCallback(Object rows, Callback callback)
	{
		throw readsNoTable();
	}

	/** Closes opened rows. */
	protected void close(Object rows) throws Exception
	{
		throw readsNoTable();
	}
}
