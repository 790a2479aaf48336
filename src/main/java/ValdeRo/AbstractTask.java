package ValdeRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The base of the engine's statements: one SQL statement of a connection (a query, an INSERT,
 * a schema command...), prepared once and run with parameter values, giving a result reader.
 *
 * <p>execute(ColumnList) runs a statement in three steps, each a chain of hooks whose default
 * calls the next one, so that a statement overrides the hook it needs under the name it knows:
 * <ul>
 * <li>initialization, once: initialize() calls ai_(), which calls init(), which calls
 * configure();</li>
 * <li>preparation: prepareExecution() calls onPrepare(), validate() (which calls
 * validateQuery()), prepare() the first time (refresh() the next times), validateBatch() and
 * initSource();</li>
 * <li>the run: execute() calls b(), then getResult(), buildResult(), connect(),
 * createConnection() and executeQuery(), whose default runs the SQL on the data source; the
 * result then goes through wrapResult(), decorate() and recordExecution().</li>
 * </ul>
 *
 * <p>The statements name the same things in different ways: the connection is context,
 * properties, settings, env, b, connection, defaults and settingsLookup; the parsed query is
 * query, queryText, statement and commandText; the prepared statement is handle, command and
 * queryInfo. The setters keep all the names of a thing equal.
 */
public abstract class AbstractTask implements PreparedCommand
{
	/** Flag of getFlags(): the statement needs an open connection to the data source. */
	public static final int FLAG_NEEDS_CONNECTION = 2;

	private static final AtomicLong taskIds = new AtomicLong();

	/** The connection that the statement belongs to (under all its names). */
	protected ConnectionProperties context;
	protected ConnectionProperties properties;
	protected ConnectionProperties settings;
	protected ConnectionProperties env;
	protected ConnectionProperties b;
	protected ConnectionProperties connection;
	protected ConnectionProperties defaults;
	protected ConnectionProperties settingsLookup;

	/** The log of the connection. */
	protected Logger2 logger;

	/** The session of the data source that runs the statement (see getSession()). */
	protected Connection3 session;

	/** The parsed query (under all its names). */
	protected QueryText query;
	public QueryText queryText;
	protected QueryText statement;
	protected QueryText commandText;

	/** The statement prepared on the data source (under all its names), or null. */
	protected DatabaseConnection2 handle;
	protected DatabaseConnection2 command;
	protected DatabaseConnection2 queryInfo;

	/** What the statement tells of its result before it runs, when it was described. */
	protected ResultMetadata resultInfo;

	/** The reader of the last run, or null. */
	protected Connection2 cursor;

	/** The parameter values of the run. */
	protected ColumnList parameters;

	/** The listener of the notices of the run, or null. */
	protected Callback listener;

	/** The command type that the statement was created for (1: SQL text, 4: a procedure call). */
	public int commandType;

	/** The execution mode: 0 to run, 2 to describe the result only. */
	protected int mode;

	/** The flags of the statement (see FLAG_NEEDS_CONNECTION). */
	protected int flags;

	/** The number of rows to fetch at a time; 0 for the default. */
	protected int fetchSize;

	/** The mode of the query context and the options of the run on the data source. */
	protected int queryMode = 1;
	protected int executionOptions;

	/** The table that the statement targets, once resolved. */
	protected TableName table;

	/** The tables that the statement reads, by name in lower case. */
	protected Hashtable<String, CachedTable> tables;

	/** The options of the statement (WITH options, hints), by name. */
	protected Hashtable<String, String> options = new Hashtable<String, String>();
	protected Hashtable<String, String> g = options;

	/** The catalog, the schema and the owner that a schema command names (and their aliases). */
	protected String databaseName;
	protected String schemaName;
	protected String owner;
	protected String h;
	protected String i;
	protected String a;

	/** The schema that a schema command works on, once looked up. */
	protected String schema;
	protected String d;

	/** Whether the use of the statement kinds is recorded for telemetry (under all its names). */
	protected boolean enabled;
	protected boolean tracking;
	protected boolean r;
	protected boolean loadMemory;
	protected boolean reportEnabled;

	/** Whether the statement's results may be cached, and whether it is a CACHE query. */
	protected boolean cacheable;
	protected boolean cacheQuery;

	/** Whether the batch is cleared before each preparation (and after each row). */
	protected boolean clearOnPrepare;
	protected boolean clearAfterRow;

	/** Whether the target table is checked before the statement runs (and its alias). */
	protected boolean validateTarget = true;
	protected boolean pending = true;

	/** The setting that chooses how the rows are sent (bulk, batch, one by one). */
	protected ConfigKey operationModeKey = ConfigKey.InsertOptimizationBehavior;

	private final String taskId = "T" + taskIds.incrementAndGet();
	private final List<String> usageNames = new ArrayList<String>();
	private int usage;
	private boolean initialized;
	private boolean prepared;
	private Object plan;
	private Connection3 source;

	// ------------------------------------------------------------------ set up

	/**
	 * Sets the connection of the statement (under all its names) and reads its settings.
	 */
	public void setConnection(ConnectionProperties connection)
	{
		this.context = connection;
		this.properties = connection;
		this.settings = connection;
		this.env = connection;
		this.b = connection;
		this.connection = connection;
		this.defaults = connection;
		this.settingsLookup = connection;
		this.logger = connection == null ? null : connection.getLogger();
		boolean track = connection != null && !connection.getBoolean("DisableTelemetry", false);
		this.enabled = track;
		this.tracking = track;
		this.r = track;
		this.loadMemory = track;
		this.reportEnabled = track;
	}

	/**
	 * Returns the connection of the statement.
	 */
	public ConnectionProperties getDriver()
	{
		return properties;
	}

	/**
	 * Returns the connection that prepares the statement's handles (same as getDriver()).
	 */
	public ConnectionProperties getStatementHandle()
	{
		return getDriver();
	}

	/**
	 * Returns the session of the data source that runs the statement: the one set, or else the
	 * data source of the connection.
	 */
	public Connection3 getSession() throws Exception
	{
		if (session == null)
		{
			session = getConnection();
		}
		return session;
	}

	/**
	 * Returns the data source of the connection, connecting to it the first time.
	 */
	public Connection3 getConnection() throws Exception
	{
		if (source == null)
		{
			if (properties == null)
			{
				throw new SqlException("Statement", "The statement has no connection.");
			}
			source = properties.connect(false);
		}
		return source;
	}

	/**
	 * Returns the data source that creates and drops the schemas (same as getConnection()).
	 */
	public Connection3 getSchemaManager() throws Exception
	{
		return getConnection();
	}

	/**
	 * Returns the data source that creates and drops the schemas (same as getSchemaManager()).
	 */
	public Connection3 s() throws Exception
	{
		return getSchemaManager();
	}

	/**
	 * Returns the metadata of the connection's tables.
	 */
	public MetadataProvider getMetadata() throws Exception
	{
		return properties.getMetadataProvider();
	}

	/**
	 * Sets the parsed query (under all its names), and the table it targets.
	 */
	public void setQueryText(QueryText queryText)
	{
		this.query = queryText;
		this.queryText = queryText;
		this.statement = queryText;
		this.commandText = queryText;
		this.table = queryText == null ? null : queryText.getTable();
	}

	/**
	 * Sets the parsed query (same as setQueryText).
	 */
	public void setQuery(QueryText query)
	{
		setQueryText(query);
	}

	/**
	 * Returns the parsed query.
	 */
	public QueryText getQuery()
	{
		return query;
	}

	/**
	 * Returns the parsed query (same as getQuery()).
	 */
	public QueryText getParseTree()
	{
		return getQuery();
	}

	/**
	 * Returns the statement prepared on the data source, or null before the first run.
	 */
	public DatabaseConnection2 getQueryInfo()
	{
		return queryInfo;
	}

	/**
	 * Returns what the statement tells of its result before it runs, or null.
	 */
	public ResultMetadata getResultInfo()
	{
		return resultInfo;
	}

	/**
	 * Sets the statement prepared on the data source (under all its names).
	 */
	protected void setHandle(DatabaseConnection2 handle)
	{
		this.handle = handle;
		this.command = handle;
		this.queryInfo = handle;
	}

	/**
	 * Sets the parameter values of the next run.
	 */
	public void setParameters(ColumnList parameters)
	{
		this.parameters = parameters;
	}

	/**
	 * Returns the parameter values of the run, an empty list when none were set.
	 */
	public ColumnList getParameters()
	{
		if (parameters == null)
		{
			parameters = new ColumnList();
		}
		return parameters;
	}

	/**
	 * Returns the options of the statement.
	 */
	public Hashtable<String, String> getOptions()
	{
		return options;
	}

	/**
	 * Returns the options of the statement that go with its preparation (its mode), or null for
	 * the default.
	 */
	protected Integer queryFlags()
	{
		return mode == 0 ? null : Integer.valueOf(mode);
	}

	/**
	 * Sets the number of rows to fetch at a time.
	 */
	public void setFetchSize(int fetchSize)
	{
		this.fetchSize = fetchSize;
	}

	/**
	 * Sets the execution mode: 0 to run, 2 to describe the result only.
	 */
	public void setMode(int mode)
	{
		this.mode = mode;
	}

	/**
	 * Returns the flags of the statement (see FLAG_NEEDS_CONNECTION).
	 */
	public int getFlags()
	{
		return flags;
	}

	/**
	 * Returns the id of the statement in the execution log.
	 */
	public String getTaskId()
	{
		return taskId;
	}

	/**
	 * Sets the plan that a planner made for the statement.
	 */
	public void setPlan(Object plan)
	{
		this.plan = plan;
	}

	/**
	 * Returns the plan that a planner made for the statement, or null.
	 */
	public Object getPlan()
	{
		return plan;
	}

	// ------------------------------------------------------------------ usage

	/**
	 * Records that the statement uses a feature: its code joins the usage mask and its name the
	 * list that the connection reports (telemetry).
	 *
	 * @param feature the code of the feature (a bit)
	 * @param name the name of the feature, such as "INSERT"
	 */
	public void addOption(int feature, String name)
	{
		usage |= feature;
		if (name != null && !usageNames.contains(name))
		{
			usageNames.add(name);
		}
		if (logger != null)
		{
			logger.log(5, LogCategory.QUERY, "Statement feature: {0}", name);
		}
	}

	/** Records that the statement uses a feature (same as addOption). */
	public void addStatementType(int feature, String name)
	{
		addOption(feature, name);
	}

	/** Records that the statement uses a feature (same as addOption). */
	public void a(int feature, String name)
	{
		addOption(feature, name);
	}

	/** Records that the statement uses a feature (same as addOption). */
	public void logStatus(int feature, String name)
	{
		addOption(feature, name);
	}

	/** Records that the statement uses a feature (same as addOption). */
	public void report(int feature, String name)
	{
		addOption(feature, name);
	}

	/** Records that the statement uses a feature (same as addOption). */
	public void requireFeature(int feature, String name)
	{
		addOption(feature, name);
	}

	/**
	 * Returns the mask of the features that the statement uses.
	 */
	public int getUsage()
	{
		return usage;
	}

	/**
	 * Returns the names of the features that the statement uses.
	 */
	public List<String> getUsageNames()
	{
		return usageNames;
	}

	// ------------------------------------------------------------------ initialization

	/**
	 * Initializes the statement once, before its first run. Calls ai_() by default.
	 */
	protected void initialize() throws Exception
	{
		ai_();
	}

	/**
	 * Initializes the statement (called by initialize()). Calls init() by default.
	 */
	public void ai_() throws Exception
	{
		init();
	}

	/**
	 * Initializes the statement (called by ai_()). Calls configure() by default.
	 */
	public void init()
	{
		configure();
	}

	/**
	 * Reads the settings of the statement: the schema, owner and options that a schema command
	 * names, and from its connection the catalog and the schema when it names none.
	 */
	public void configure()
	{
		initialized = true;
		if (properties == null)
		{
			return;
		}
		Object command = query == null ? null : query.getCreateSchema() != null ? query.getCreateSchema() : query.getDropSchema();
		if (command instanceof QueryText.Statement && ((QueryText.Statement) command).getTable() != null)
		{
			QueryText.Statement schemaCommand = (QueryText.Statement) command;
			schemaName = i = schemaCommand.getTable().getName();
			if (schemaCommand.getTable().getSchema() != null)
				databaseName = h = schemaCommand.getTable().getSchema();
			owner = a = schemaCommand.getOwner();
			options.putAll(schemaCommand.getOptions());
		}
		if (databaseName == null)
		{
			databaseName = properties.getCatalog();
			h = databaseName;
		}
		if (schemaName == null)
		{
			schemaName = properties.getSchema();
			i = schemaName;
		}
	}

	// ------------------------------------------------------------------ preparation

	/**
	 * Gets the statement ready to run: onPrepare(), validate(), prepare() the first time
	 * (refresh() the next times), validateBatch() and initSource().
	 */
	public void prepareExecution() throws Exception
	{
		onPrepare();
		if (!prepared)
		{
			validate();
			prepare();
			prepared = true;
		}
		else
		{
			refresh();
		}
		validateBatch();
		initSource();
	}

	/**
	 * Called before each preparation; the base statement has nothing to clear.
	 */
	protected void onPrepare() throws Exception
	{
		if (clearOnPrepare)
		{
			cursor = null;
		}
	}

	/**
	 * Checks the statement before it is prepared. Calls validateQuery() by default.
	 */
	public void validate() throws Exception
	{
		validateQuery();
	}

	/**
	 * Checks the query before it is prepared: a statement needs one (the factory may have set it
	 * as queryText alone).
	 */
	public void validateQuery() throws Exception
	{
		if (query == null && queryText != null)
		{
			setQueryText(queryText);
		}
		if (query == null)
		{
			throw new SqlException("Statement", "The statement has no query.");
		}
	}

	/**
	 * Prepares the statement: resolves the table that it targets.
	 */
	public void prepare() throws Exception
	{
		if (table == null)
		{
			table = resolveTable();
		}
	}

	/**
	 * Prepares the statement for another query.
	 */
	public void prepare(QueryText query) throws Exception
	{
		if (query != null && query != this.query)
		{
			setQueryText(query);
			setHandle(null);
			prepared = false;
		}
		prepare();
	}

	/**
	 * Prepares the statement again before another run: the prepared handle is kept.
	 */
	protected void refresh() throws Exception
	{
		if (table == null)
		{
			table = resolveTable();
		}
	}

	/**
	 * Parses the query again from its SQL text.
	 */
	protected void parseStatement() throws Exception
	{
		if (query != null && query.getSql() != null)
		{
			setQueryText(QueryText.parse(query.getSql()));
		}
	}

	/**
	 * Checks the parameter values before the run: a statement without parameters takes none.
	 */
	public void validateBatch() throws Exception
	{
	}

	/**
	 * Opens the data source that the statement reads.
	 */
	public void initSource() throws Exception
	{
		getConnection();
	}

	/**
	 * Sends the rows that wait in the batch; the base statement keeps none.
	 */
	protected void flushBatch() throws Exception
	{
	}

	/**
	 * Normalizes the columns of the statement; tells whether it changed them. The base statement
	 * changes none.
	 */
	public boolean processColumns() throws Exception
	{
		return false;
	}

	/**
	 * Checks the flags of the statement against its parameters; tells whether they changed. A
	 * statement with parameter values needs the connection to bind them.
	 */
	protected boolean checkFlags()
	{
		int before = flags;
		if (parameters != null && parameters.size() > 0)
		{
			flags |= FLAG_NEEDS_CONNECTION;
		}
		return flags != before;
	}

	/**
	 * Tells whether the connection normalizes the SQL (the NormalizationOptions setting).
	 */
	protected boolean hasNormalization()
	{
		return properties != null && properties.isSet(ConfigKey.NormalizationOptions);
	}

	// ------------------------------------------------------------------ tables

	/**
	 * Returns the table that the statement targets: the one set, or the table of its SELECT.
	 */
	protected TableName resolveTable() throws Exception
	{
		if (table != null)
		{
			return table;
		}
		if (statement != null && statement.getSelect() != null)
		{
			return statement.getSelect().getTable();
		}
		return null;
	}

	/** Returns the table that the statement targets (same as resolveTable()). */
	protected TableName lookupTable() throws Exception
	{
		return resolveTable();
	}

	/** Returns the table that the statement targets (same as resolveTable()). */
	protected TableName resolveTargetTable() throws Exception
	{
		return resolveTable();
	}

	/** Returns the table that the statement targets (same as resolveTable()). */
	public TableName getTarget() throws Exception
	{
		return resolveTable();
	}

	/**
	 * Returns the columns of the target table from the metadata.
	 */
	protected ColumnSpec[] getColumns(MetadataProvider metadata) throws Exception
	{
		TableName target = resolveTable();
		if (target == null || metadata == null)
		{
			return new ColumnSpec[0];
		}
		ColumnSpec[] columns = metadata.getColumns(null, target.getCatalog(), target.getName());
		return columns == null ? new ColumnSpec[0] : columns;
	}

	/**
	 * Returns the columns of a table from the data source.
	 */
	protected ColumnInfo[] getColumns(TableName target) throws Exception
	{
		if (target == null)
		{
			return new ColumnInfo[0];
		}
		return Connection2.columnsOf(getConnection().getColumns(target.getCatalog(), target.getSchema(), target.getName(), null));
	}

	/**
	 * Loads the columns of the target table into the tables of the statement.
	 */
	protected void loadColumns() throws Exception
	{
		TableName target = resolveTable();
		if (target == null || target.getName() == null)
		{
			return;
		}
		if (tables == null)
		{
			tables = new Hashtable<String, CachedTable>();
		}
		String key = target.getName().toLowerCase();
		if (!tables.containsKey(key))
		{
			tables.put(key, new CachedTable(getColumns(target)));
		}
	}

	/**
	 * Returns the tables that the statement reads, by name in lower case.
	 */
	public Hashtable<String, CachedTable> getColumnSchemas() throws Exception
	{
		if (tables == null)
		{
			loadColumns();
		}
		return tables == null ? new Hashtable<String, CachedTable>() : tables;
	}

	// ------------------------------------------------------------------ schemas

	/**
	 * Returns the schema that a schema command works on: the schema name, qualified with the
	 * catalog when there is one.
	 *
	 * @param manager the data source that holds the schemas
	 * @param target the catalog and the schema of the command
	 */
	protected String lookupSchema(Connection3 manager, ConnectionContext target) throws Exception
	{
		String catalog = databaseName != null ? databaseName : h;
		String name = schemaName != null ? schemaName : i;
		if (name == null || name.length() == 0)
		{
			throw new SqlException("Statement", "The schema command names no schema.");
		}
		return catalog == null || catalog.length() == 0 ? name : catalog + "." + name;
	}

	/** Looks up the schema of a schema command (same as lookupSchema). */
	protected String a(Connection3 manager, ConnectionContext target) throws Exception
	{
		String found = lookupSchema(manager, target);
		d = found;
		schema = found;
		return found;
	}

	/**
	 * Forgets the schemas that the connection cached, after a schema command changed them.
	 */
	protected void resetSchemaCache() throws Exception
	{
		tables = null;
		if (source != null)
		{
			source.reset();
		}
	}

	/** Forgets the cached schemas (same as resetSchemaCache()). */
	protected void G() throws Exception
	{
		resetSchemaCache();
	}

	// ------------------------------------------------------------------ run

	/**
	 * Runs the statement with parameter values: initializes it the first time, prepares it, runs
	 * it and passes the result through wrapResult().
	 *
	 * @param parameters the parameter values, or null to keep those set
	 * @return the reader of the result
	 */
	public Connection2 execute(ColumnList parameters) throws Exception
	{
		if (parameters != null)
		{
			setParameters(parameters);
		}
		if (!initialized)
		{
			initialize();
			initialized = true;
		}
		prepareExecution();
		Connection2 result = execute();
		cursor = wrapResult(result);
		return cursor;
	}

	/**
	 * Runs the statement with the parameter values set (same as execute(getParameters())).
	 */
	public Connection2 run() throws Exception
	{
		return execute(getParameters());
	}

	/**
	 * Runs the statement in the mode set (such as 2, to describe its result only).
	 */
	public Connection2 start() throws Exception
	{
		return execute(getParameters());
	}

	/** Produces the result of the run. Calls b() by default. */
	public Connection2 execute() throws Exception
	{
		return b();
	}

	/** Produces the result of the run. Calls getResult() by default. */
	public Connection2 b() throws Exception
	{
		return getResult();
	}

	/** Produces the result of the run. Calls buildResult() by default. */
	public Connection2 getResult() throws Exception
	{
		return buildResult();
	}

	/** Produces the result of the run. Calls connect() by default. */
	public Connection2 buildResult() throws Exception
	{
		return connect();
	}

	/** Produces the result of the run. Calls createConnection() by default. */
	public Connection2 connect() throws Exception
	{
		return createConnection();
	}

	/** Produces the result of the run. Calls executeQuery() by default. */
	public Connection2 createConnection() throws Exception
	{
		return executeQuery();
	}

	/**
	 * Runs the query on the data source: prepares it there the first time, then runs the
	 * prepared statement with the parameter values and the mode. A SELECT is recorded as the
	 * session's source query (the one LOAD MEMORY loads).
	 */
	public Connection2 executeQuery() throws Exception
	{
		Connection3 dataSource = getSession();
		if (handle == null)
		{
			setHandle(openConnection(dataSource, new ConnectionContext(query, queryMode, null, null)));
		}
		Connection2 result = dataSource.prepare(handle, getParameters(), mode);
		if (query != null && query.getType() == QueryType.SELECT)
			QuerySource.record(dataSource, query.getText());
		if (result != null && listener != null)
		{
			result.setCallback(listener);
		}
		return result;
	}

	/**
	 * Returns the statement prepared on the data source, preparing the query of the task first
	 * when it is not yet.
	 */
	public DatabaseConnection2 getHandle() throws Exception
	{
		if (handle == null)
		{
			setHandle(openConnection(getSession(), new ConnectionContext(query, queryMode, null, null)));
		}
		return handle;
	}

	/**
	 * Prepares a query on a data source.
	 *
	 * @param session the data source (a session of it), or null for the statement's data source
	 * @param target the query to prepare
	 * @return the prepared statement
	 */
	protected DatabaseConnection2 openConnection(Connection3 session, ConnectionContext target) throws Exception
	{
		return (session == null ? getConnection() : session).connect(target);
	}

	/** Passes the result of the run on. Calls decorate() by default. */
	protected Connection2 wrapResult(Connection2 result) throws Exception
	{
		return decorate(result);
	}

	/** Passes the result of the run on. Calls recordExecution() by default. */
	protected Connection2 decorate(Connection2 result) throws Exception
	{
		return recordExecution(result);
	}

	/**
	 * Passes the result of the run on; logs its update count.
	 */
	protected Connection2 recordExecution(Connection2 result) throws Exception
	{
		if (logger != null && result != null)
		{
			logger.log(5, LogCategory.QUERY, "Statement {0} ran.", taskId);
		}
		return result;
	}

	// ------------------------------------------------------------------ close

	/**
	 * Closes the reader of the last run and the prepared statement.
	 */
	public void closeResources() throws Exception
	{
		Connection2 last = cursor;
		DatabaseConnection2 prepared = handle;
		cursor = null;
		setHandle(null);
		try
		{
			if (last != null)
			{
				last.close();
			}
		}
		finally
		{
			if (prepared != null)
			{
				prepared.close();
			}
		}
	}

	/**
	 * Closes the statement (same as closeResources()).
	 */
	public void close() throws Exception
	{
		closeResources();
	}
}
