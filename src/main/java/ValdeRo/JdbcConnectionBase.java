package ValdeRo;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * A data source reached through another JDBC driver (the cache database, a provider's database):
 * it loads the driver class, opens the JDBC connection to the URL of its settings, answers the
 * catalog lookups from the driver's DatabaseMetaData and runs statements on it. ConnectionFactory
 * makes one per driver class; the providers override what their database does otherwise.
 * <p>
 * Settings read: driver (the driver class), connectionstring or url (the JDBC URL), user,
 * password, and catalog, schema and readonly, applied to the session after each change of the
 * auto-commit mode.
 */
public class JdbcConnectionBase implements ExtendedSession {

	/** The settings of the connection. */
	protected final DatabaseConnection settings;

	/** The JDBC connection, null until open() and after close(). */
	protected java.sql.Connection jdbcConnection;

	/** The settings applied to the session (catalog, schema, readonly), by lower-case name. */
	protected final Hashtable<String, String> sessionSettings = new Hashtable<String, String>();

	/** Applies the session settings to the JDBC connection. */
	protected final SessionState sessionState = new SessionState();

	private String driverClass;
	private String poolId;
	private int flags;
	private ConnectionOptions2 options;
	private Quoting quoting;
	private BaseDialect dialect;
	private volatile java.sql.Statement running;
	private ValueReader valueReader = (rs, column, type) -> rs.getObject(column + 1);

	/**
	 * Creates the connection (opened by open()).
	 *
	 * @param settings the settings of the connection (a DriverProperties for ConnectionFactory's)
	 */
	public JdbcConnectionBase(DatabaseConnection settings) {
		this.settings = settings;
		for (String name : new String[] { "catalog", "schema", "readonly" }) {
			String value = settings == null ? null : settings.getProperty(name);
			if (!StringUtils.isNullOrEmpty(value)) {
				sessionSettings.put(name, value);
			}
		}
	}

	/** Creates a connection with no settings of its own (a driver with its default URL). */
	protected JdbcConnectionBase() {
		this(new DriverProperties(null, null));
	}

	/** Sets the pool that the connection belongs to (the driver class behind pooling://). */
	public void setPoolId(String poolId) {
		this.poolId = poolId;
	}

	/** Returns the pool that the connection belongs to, or null. */
	public String getPoolId() {
		return poolId;
	}

	/** Reads a value of a result set by its column (from 0) and the type it is read as. */
	public interface ValueReader {
		/** Reads the value. */
		Object read(ResultSet rs, int column, int type) throws Exception;
	}

	/** Sets how the values of results are read (the cache database's getResultValue). */
	public void setValueReader(ValueReader valueReader) {
		this.valueReader = valueReader;
	}

	/** Returns a setting of the connection, or null. */
	public String getSetting(String name) {
		return settings == null ? null : settings.getProperty(name);
	}

	/** Returns the JDBC driver class: the driver setting, else the one ConnectionFactory was asked for. */
	public String getDriverClass() {
		String driver = getSetting("driver");
		return StringUtils.isNullOrEmpty(driver) ? driverClass : driver;
	}

	/** Sets the JDBC driver class the connection loads. */
	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	/** Returns the JDBC URL: the connectionstring setting, else url. */
	public String getUrl() {
		String url = getSetting("connectionstring");
		return StringUtils.isNullOrEmpty(url) ? getSetting("url") : url;
	}

	/** Returns the name the connection logs under: the provider's name. */
	public String getSourceName() {
		return getProviderName();
	}

	/** Returns the name of the provider. */
	public String getProviderName() {
		return "JDBC";
	}

	/**
	 * Loads the driver and opens the JDBC connection, once.
	 *
	 * @throws SqlException (08001) when the driver class is not on the class path or no URL is set
	 */
	public synchronized void open() throws Exception {
		if (jdbcConnection != null) {
			return;
		}
		String driver = getDriverClass();
		if (!StringUtils.isNullOrEmpty(driver)) {
			try {
				Class.forName(driver);
			} catch (ClassNotFoundException e) {
				throw new SqlException("08001", "The driver " + driver + " is not on the class path: add its JAR to the class path.", e);
			}
		}
		String url = getUrl();
		if (StringUtils.isNullOrEmpty(url)) {
			throw new SqlException("08001", "No JDBC URL is set for the driver " + driver + ".");
		}
		jdbcConnection = DriverManager.getConnection(url, getDriverProperties());
		sessionState.apply(sessionSettings);
	}

	/** Returns the properties the JDBC driver is given: user and password where set. */
	protected java.util.Properties getDriverProperties() {
		java.util.Properties props = new java.util.Properties();
		for (String name : new String[] { "user", "password" }) {
			String value = getSetting(name);
			if (value != null) {
				props.setProperty(name, value);
			}
		}
		return props;
	}

	/** Opens the connection where it is not open. */
	protected void ensureOpen() throws Exception {
		if (jdbcConnection == null) {
			open();
		}
	}

	/** Returns the open JDBC connection. */
	public java.sql.Connection getJdbcConnection() throws Exception {
		ensureOpen();
		return jdbcConnection;
	}

	/** Logs a message of the provider at a level (0 errors .. 5 everything). */
	protected void log(int level, String message, Object[] args) {
		logTo(level, LogCategory.SQL.forSource(getSourceName()), message, args);
	}

	/** Logs a message in a category. */
	protected void logTo(int level, LogCategory category, String message, Object[] args) {
		Logger2 logger = settings == null ? null : settings.getLogger();
		if (logger != null) {
			logger.log(level, category, message, args);
		}
	}

	// ------------------------------------------------------------------ names

	/** Returns the quoting of the database, from its DatabaseMetaData. */
	public Quoting getDatabaseMetaData() throws Exception {
		if (quoting == null) {
			DatabaseMetaData meta = getJdbcConnection().getMetaData();
			String quote = meta.getIdentifierQuoteString();
			quote = quote == null || quote.trim().isEmpty() ? "" : quote.trim();
			quoting = new Quoting(quote + "%s" + quote, "?", quote.length() > 0, meta.storesUpperCaseIdentifiers(),
					meta.storesLowerCaseIdentifiers(), meta.storesMixedCaseIdentifiers(), false);
		}
		return quoting;
	}

	/** Returns a name as the database stores it (upper or lower case), null for null. */
	protected String normalizeIdentifier(String name) throws Exception {
		if (name == null) {
			return null;
		}
		Quoting q = getDatabaseMetaData();
		if (q.storesUpperCaseIdentifiers()) {
			return name.toUpperCase();
		}
		return q.storesLowerCaseIdentifiers() ? name.toLowerCase() : name;
	}

	/** Returns the quoted, qualified name of a table. */
	protected String formatTableName(TableName table) throws Exception {
		Quoting q = getDatabaseMetaData();
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { table.getCatalog(), table.getSchema(), table.getTable() }) {
			if (!StringUtils.isNullOrEmpty(part)) {
				sb.append(sb.length() > 0 ? "." : "").append(q.quote(part));
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the dialect of a driver or pattern (its SQL: quoting, values, merges).
	 *
	 * @param schemaPattern the driver class or a name that mentions the database
	 * @param baseSchema the default schema, or null
	 * @param overrides settings that change the dialect, or null
	 */
	protected BaseDialect getSchemaPattern(String schemaPattern, String baseSchema, HashMap<String, String> overrides)
			throws Exception {
		return BaseDialect.forDriver(schemaPattern);
	}

	/** Returns the dialect of the connection's driver. */
	public BaseDialect getDialect() throws Exception {
		if (dialect == null) {
			dialect = getSchemaPattern(getDriverClass(), getSetting("schema"), new HashMap<String, String>(sessionSettings));
		}
		return dialect;
	}

	/** Returns what the database tells of its functions, or null where the provider reads none. */
	protected FunctionMetadata getFunctionMetaData() throws Exception {
		return new FunctionMetadata(getJdbcConnection().getMetaData());
	}

	/** Returns the procedure that runs a named operation of the provider (settings: name), or null. */
	protected String getProcedureName(HashMap<String, String> optionName) throws Exception {
		return optionName == null ? null : optionName.get("procedure");
	}

	// ------------------------------------------------------------------ metadata

	/** Returns the catalogs of the driver's metadata rows. */
	protected CatalogInfo[] readCatalogs(ResultSetReader rows) throws Exception {
		List<CatalogInfo> result = new ArrayList<CatalogInfo>();
		for (MetadataRow row : rows.readAll()) {
			result.add(new CatalogInfo(row.getString("TABLE_CAT"), null));
		}
		return result.toArray(new CatalogInfo[result.size()]);
	}

	/** Returns the schemas of the driver's metadata rows. */
	protected SchemaInfo[] readSchemas(ResultSetReader rows, String catalog) throws Exception {
		List<NamedValues> result = new ArrayList<NamedValues>();
		for (MetadataRow row : rows.readAll()) {
			result.add(new NamedValues(row.getString("TABLE_SCHEM"), row.getStringOr("TABLE_CATALOG", catalog), null));
		}
		return SchemaInfo.of(result.toArray(new NamedValues[result.size()]));
	}

	/** Returns the catalogs. */
	public CatalogInfo[] getCatalogs2() throws Exception {
		ensureOpen();
		return readCatalogs(new ResultSetReader(jdbcConnection.getMetaData().getCatalogs()));
	}

	/** Returns the schemas of a catalog. */
	public SchemaInfo[] getSchemas2(String catalog) throws Exception {
		ensureOpen();
		return readSchemas(new ResultSetReader(jdbcConnection.getMetaData().getSchemas(catalog, null)), catalog);
	}

	@Override
	public CatalogInfo[] getCatalogs() throws Exception {
		return getCatalogs2();
	}

	@Override
	public SchemaInfo[] getSchemas(String catalog) throws Exception {
		return getSchemas2(catalog);
	}

	@Override
	public TableInfo[] getTables(String catalog, String schema, String table, String[] tableTypes) throws Exception {
		List<TableInfo> result = new ArrayList<TableInfo>();
		for (MetadataRow row : new ResultSetReader(getJdbcConnection().getMetaData().getTables(catalog, schema,
				table == null ? "%" : table, tableTypes)).readAll()) {
			result.add(new TableInfo(row.getString("TABLE_CAT"), row.getString("TABLE_SCHEM"), row.getString("TABLE_NAME"),
					row.getString("TABLE_TYPE"), null, row.getString("REMARKS"), false, null));
		}
		return result.toArray(new TableInfo[result.size()]);
	}

	/**
	 * Returns the columns of a table (of the tables that match).
	 *
	 * @param column the columns to take (a pattern), or null for all
	 */
	public ColumnSpec[] getTables(String catalog, String schema, String table, String column) throws Exception {
		return getColumns(catalog, schema, table, column);
	}

	@Override
	public ColumnSpec[] getColumns(String catalog, String schema, String table, String column) throws Exception {
		return getColumns(catalog, schema, table == null ? "%" : table, column, true);
	}

	/** Returns the columns of the tables that match, all columns. */
	public ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception {
		return getColumns(catalog, schema, table, null, true);
	}

	private ColumnInfo[] getColumns(String catalog, String schema, String table, String column, boolean all) throws Exception {
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		for (MetadataRow row : new ResultSetReader(getJdbcConnection().getMetaData().getColumns(catalog, schema, table,
				column == null ? "%" : column)).readAll()) {
			int size = row.getIntOr("COLUMN_SIZE", 0);
			columns.add(new ColumnInfo(columns.size(), row.getString("TABLE_CAT"), row.getString("TABLE_SCHEM"),
					row.getString("TABLE_NAME"), row.getString("COLUMN_NAME"), row.getInt("DATA_TYPE"), size,
					row.getIntOr("DECIMAL_DIGITS", 0), row.getIntOr("NULLABLE", 1), size, true, false,
					"YES".equalsIgnoreCase(row.getString("IS_AUTOINCREMENT")), true, true, false, true,
					row.getString("COLUMN_DEF"), row.getString("REMARKS"), (List<String>) null));
		}
		return columns.toArray(new ColumnInfo[columns.size()]);
	}

	/** Returns the columns of the indexes of a table, one descriptor per column (alias: the index). */
	public ColumnDescriptor[] getIndexInfo(String catalog, String schema, String table) throws Exception {
		List<ColumnDescriptor> result = new ArrayList<ColumnDescriptor>();
		for (IndexInfo index : getProcedures(catalog, schema, table)) {
			result.add(new ColumnDescriptor(index.getType(), index.getColumnName(), index.getIndexName(), index.getSchema(),
					index.getTable(), index.getCatalog(), null, 0, 0, 10, index.isUnique() ? 0 : 1, index.getPosition(), false,
					true, null, null, null));
		}
		return result.toArray(new ColumnDescriptor[result.size()]);
	}

	/** Returns the indexes of a table (Connection3 names this getProcedures). */
	@Override
	public IndexInfo[] getProcedures(String catalog, String schema, String table) throws Exception {
		List<IndexInfo> result = new ArrayList<IndexInfo>();
		List<String> keys = new ArrayList<String>();
		for (PrimaryKeyInfo key : getPrimaryKeys(catalog, schema, table)) {
			keys.add(key.getColumn());
		}
		for (MetadataRow row : new ResultSetReader(getJdbcConnection().getMetaData().getIndexInfo(catalog, schema, table,
				false, true)).readAll()) {
			if (row.getString("INDEX_NAME") == null) {
				continue;
			}
			result.add(new IndexInfo(row.getString("TABLE_CAT"), row.getString("TABLE_SCHEM"), row.getString("TABLE_NAME"),
					row.getString("INDEX_NAME"), row.getString("COLUMN_NAME"), !row.getBoolean("NON_UNIQUE"),
					keys.contains(row.getString("COLUMN_NAME")), row.getIntOr("TYPE", 0), row.getString("ASC_OR_DESC"),
					row.getIntOr("ORDINAL_POSITION", 1) - 1, null));
		}
		return result.toArray(new IndexInfo[result.size()]);
	}

	/** Returns the foreign keys of a table: those it holds (which 0), or those that refer to it (which 1). */
	@Override
	public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int which) throws Exception {
		DatabaseMetaData meta = getJdbcConnection().getMetaData();
		List<ForeignKeyInfo> result = new ArrayList<ForeignKeyInfo>();
		for (MetadataRow row : new ResultSetReader(which == 1 ? meta.getExportedKeys(catalog, schema, table)
				: meta.getImportedKeys(catalog, schema, table)).readAll()) {
			result.add(new ForeignKeyInfo(row.getShort("KEY_SEQ"), row.getString("PKTABLE_CAT"), row.getString("PKTABLE_SCHEM"),
					row.getString("PKTABLE_NAME"), row.getString("PKCOLUMN_NAME"), row.getString("FKTABLE_CAT"),
					row.getString("FKTABLE_SCHEM"), row.getString("FKTABLE_NAME"), row.getString("FKCOLUMN_NAME"),
					row.getString("PK_NAME"), row.getString("FK_NAME"), row.getIntOr("DEFERRABILITY", 7), null));
		}
		return result.toArray(new ForeignKeyInfo[result.size()]);
	}

	@Override
	public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
		List<PrimaryKeyInfo> result = new ArrayList<PrimaryKeyInfo>();
		for (MetadataRow row : new ResultSetReader(getJdbcConnection().getMetaData().getPrimaryKeys(catalog, schema, table)).readAll()) {
			result.add(new PrimaryKeyInfo(row.getShort("KEY_SEQ"), row.getString("PK_NAME"), row.getString("TABLE_CAT"),
					row.getString("TABLE_SCHEM"), row.getString("TABLE_NAME"), row.getString("COLUMN_NAME"), null));
		}
		return result.toArray(new PrimaryKeyInfo[result.size()]);
	}

	@Override
	public RoutineRecord[] getRoutines(String catalog, String schema, String pattern) throws Exception {
		return readRoutines(getJdbcConnection().getMetaData().getProcedures(catalog, schema, pattern == null ? "%" : pattern),
				"PROCEDURE");
	}

	@Override
	public RoutineRecord[] getFunctions(String catalog, String schema, String pattern) throws Exception {
		FunctionMetadata functions = getFunctionMetaData();
		if (functions == null) {
			return new RoutineRecord[0];
		}
		return readRoutines(functions.getFunctions(catalog, schema, pattern), "FUNCTION");
	}

	private static RoutineRecord[] readRoutines(ResultSet rs, String kind) throws Exception {
		List<RoutineRecord> result = new ArrayList<RoutineRecord>();
		for (MetadataRow row : new ResultSetReader(rs).readAll()) {
			String name = row.getStringOr("PROCEDURE_NAME", row.getString("FUNCTION_NAME"));
			result.add(new RoutineRecord(row.getStringOr("PROCEDURE_CAT", row.getString("FUNCTION_CAT")),
					row.getStringOr("PROCEDURE_SCHEM", row.getString("FUNCTION_SCHEM")), name, kind,
					row.getString("REMARKS"), null));
		}
		return result.toArray(new RoutineRecord[result.size()]);
	}

	@Override
	public ColumnDescriptor[] getColumnDescriptors(String catalog, String schema, String pattern) throws Exception {
		return readParameters(getJdbcConnection().getMetaData().getProcedureColumns(catalog, schema,
				pattern == null ? "%" : pattern, "%"), "PROCEDURE");
	}

	@Override
	public ColumnDescriptor[] getFunctionColumns(String catalog, String schema, String function) throws Exception {
		FunctionMetadata functions = getFunctionMetaData();
		if (functions == null) {
			return new ColumnDescriptor[0];
		}
		return readParameters(functions.getFunctionColumns(catalog, schema, function), "FUNCTION");
	}

	private static ColumnDescriptor[] readParameters(ResultSet rs, String kind) throws Exception {
		List<ColumnDescriptor> result = new ArrayList<ColumnDescriptor>();
		for (MetadataRow row : new ResultSetReader(rs).readAll()) {
			result.add(new ColumnDescriptor(row.getIntOr("DATA_TYPE", java.sql.Types.OTHER), row.getString("COLUMN_NAME"),
					row.getStringOr(kind + "_NAME", null), row.getString(kind + "_SCHEM"), row.getString(kind + "_NAME"),
					row.getString(kind + "_CAT"), row.getString("REMARKS"), row.getIntOr("LENGTH", 0),
					row.getIntOr("SCALE", 0), row.getIntOr("RADIX", 10), row.getIntOr("NULLABLE", 1),
					row.getIntOr("ORDINAL_POSITION", result.size() + 1), false, true, row.getString("COLUMN_DEF"),
					row.getString("REMARKS"), null));
		}
		return result.toArray(new ColumnDescriptor[result.size()]);
	}

	// ------------------------------------------------------------------ statements

	@Override
	public CommandHandle connect(ConnectionContext context) throws Exception {
		SqlQuery query = context.getQuery();
		return new Command(context, query == null ? null : query.getText());
	}

	/**
	 * Runs a statement on the database.
	 *
	 * @param context the statement
	 * @param parameters its parameter values, or null
	 * @param mode how the result is read (0: rows as they come)
	 */
	public Connection2 execute(ConnectionContext context, ColumnList parameters, int mode) throws Exception {
		return prepare(connect(context), parameters, mode);
	}

	@Override
	public Connection2 prepare(DatabaseConnection2 command, ColumnList parameters, int mode) throws Exception {
		if (!(command instanceof Command)) {
			throw new SqlException("HY010", "The statement was not prepared on this connection.");
		}
		Command c = (Command) command;
		PreparedStatement statement = c.statement();
		if (parameters != null) {
			for (int i = 0; i < parameters.size(); i++) {
				statement.setObject(i + 1, parameters.get(i).getValue());
			}
		}
		running = statement;
		try {
			Connection2 result = statement.execute() ? new JdbcResult(statement.getResultSet(), -1, valueReader)
					: new JdbcResult(null, statement.getUpdateCount(), valueReader);
			c.setResult(result);
			return result;
		} finally {
			running = null;
		}
	}

	@Override
	public ResultMetadata getResultMetadata(DatabaseConnection2 command) throws Exception {
		if (!(command instanceof Command)) {
			throw new SqlException("HY010", "The statement was not prepared on this connection.");
		}
		PreparedStatement statement = ((Command) command).statement();
		ResultSetMetaData meta = statement.getMetaData();
		FieldDescriptor[] columns = new FieldDescriptor[meta == null ? 0 : meta.getColumnCount()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new FieldDescriptor();
			columns[i].setName(meta.getColumnLabel(i + 1));
			columns[i].setType(meta.getColumnType(i + 1));
		}
		FieldDescriptor[] parameters = new FieldDescriptor[statement.getParameterMetaData().getParameterCount()];
		for (int i = 0; i < parameters.length; i++) {
			parameters[i] = new FieldDescriptor();
			parameters[i].setName("@p" + (i + 1));
		}
		return new ResultMetadata(columns, parameters);
	}

	@Override
	public void disconnect(DatabaseConnection2 command) throws Exception {
		command.close();
	}

	@Override
	public void cancel() throws Exception {
		java.sql.Statement statement = running;
		if (statement != null) {
			statement.cancel();
		}
	}

	// ------------------------------------------------------------------ session

	@Override
	public Connection3 duplicate() throws Exception {
		return this;
	}

	@Override
	public boolean isConnected() throws Exception {
		return jdbcConnection != null && !jdbcConnection.isClosed();
	}

	@Override
	public void setAutoCommit(boolean autocommit) throws Exception {
		getJdbcConnection().setAutoCommit(autocommit);
	}

	/** Returns whether the connection commits each statement. */
	public boolean isAutoCommit() throws Exception {
		return getJdbcConnection().getAutoCommit();
	}

	@Override
	public void beginTransaction() throws Exception {
		setAutoCommit(false);
	}

	@Override
	public void commit() throws Exception {
		if (!getJdbcConnection().getAutoCommit()) {
			jdbcConnection.commit();
		}
	}

	@Override
	public void rollback() throws Exception {
		if (!getJdbcConnection().getAutoCommit()) {
			jdbcConnection.rollback();
		}
	}

	@Override
	public void setIsolation(int level) throws Exception {
		getJdbcConnection().setTransactionIsolation(level);
	}

	/** Rolls back what is not committed and goes back to auto-commit. */
	@Override
	public void reset() throws Exception {
		if (jdbcConnection != null && !jdbcConnection.getAutoCommit()) {
			jdbcConnection.rollback();
			setAutoCommit(true);
		}
	}

	@Override
	public void releaseResources() throws Exception {
		close();
	}

	@Override
	public synchronized void close() throws Exception {
		if (jdbcConnection != null) {
			try {
				jdbcConnection.close();
			} finally {
				jdbcConnection = null;
			}
		}
	}

	@Override
	public ConnectionOptions2 getOptions() {
		if (options == null) {
			options = new ConnectionOptions2();
			options.database = settings == null ? null : settings.getDatabase();
			options.username = settings == null ? null : settings.getUser();
			options.readOnly = StringUtils.toBoolean(sessionSettings.get("readonly"), false);
		}
		return options;
	}

	@Override
	public void setFlags(int flags) {
		this.flags = flags;
	}

	/** Returns the flags the connection was given. */
	public int getFlags() {
		return flags;
	}

	@Override
	public Hashtable getProperties() {
		Hashtable<String, String> result = new Hashtable<String, String>();
		if (settings instanceof DriverProperties) {
			DriverProperties dp = (DriverProperties) settings;
			for (String name : dp.getPropertyNames()) {
				result.put(name, dp.getProperty(name));
			}
		}
		return result;
	}

	// ------------------------------------------------------------------ cache tables

	/**
	 * Changes the columns of a table where the data in hand no longer fits them (schema flags 16:
	 * size, 32: data type): the columns given that the table lacks are added.
	 *
	 * @param rows the data whose columns the table takes
	 * @return what was altered
	 */
	public AlterResult alterColumnType(Connection2 rows, TableName table, CacheOptions options) throws Exception {
		AlterResult result = new AlterResult(table);
		ColumnSpec[] present = getTables(table.getCatalog(), table.getSchema(), table.getTable(), (String) null);
		for (ColumnInfo column : rows.getColumns()) {
			boolean found = false;
			for (ColumnSpec p : present) {
				found |= StringUtils.equalsIgnoreCase(p.getName(), column.getName());
			}
			if (!found) {
				String ddl = "ALTER TABLE " + formatTableName(table) + " ADD " + getDatabaseMetaData().quote(column.getName())
						+ " " + TableDdlHelper.typeName(column);
				execute(new ConnectionContext(new QueryText(ddl, null, QueryType.UNKNOWN), 1), null, 0).close();
				result.added.add(column.getName());
			}
		}
		return result;
	}

	/**
	 * Makes a table with the columns of another (for rows to be merged into it later).
	 *
	 * @param sourceTblName the table whose columns it takes
	 * @param tempTblName the table to make
	 * @param temp whether an existing table of that name is dropped first
	 * @return the table made
	 */
	public TableName createTempTable(TableName sourceTblName, TableName tempTblName, boolean temp, CacheOptions options)
			throws Exception {
		if (temp) {
			execute(new ConnectionContext(new QueryText("DROP TABLE IF EXISTS " + formatTableName(tempTblName), null,
					QueryType.UNKNOWN), 1), null, 0).close();
		}
		TableDdlHelper.createTable(this, tempTblName,
				getTables(sourceTblName.getCatalog(), sourceTblName.getSchema(), sourceTblName.getTable(), (String) null),
				null, null, options);
		return tempTblName;
	}

	/** Merges the rows of a table into another by its primary key (see TableDdlHelper.mergeTable). */
	public void mergeTempTable(TableName tempTblName, TableName destinationTblName, CacheOptions options) throws Exception {
		TableDdlHelper.mergeTable(this, tempTblName,
				getTables(tempTblName.getCatalog(), tempTblName.getSchema(), tempTblName.getTable(), (String) null),
				destinationTblName, options);
	}

	/** The settings of the session, applied again after each change of the auto-commit mode. */
	protected final class SessionState {

		/** Applies the settings catalog, schema and readonly to the JDBC connection. */
		public void apply(Map<String, String> values) throws Exception {
			if (jdbcConnection == null) {
				return;
			}
			if (values.containsKey("catalog")) {
				jdbcConnection.setCatalog(values.get("catalog"));
			}
			if (values.containsKey("schema")) {
				jdbcConnection.setSchema(values.get("schema"));
			}
			if (values.containsKey("readonly")) {
				jdbcConnection.setReadOnly(StringUtils.toBoolean(values.get("readonly"), false));
			}
		}
	}

	/** A statement prepared on the database. */
	private final class Command extends ReaderHandle {

		private final String sql;
		private PreparedStatement statement;
		private int timeout;

		Command(ConnectionContext context, String sql) {
			super(settings, context);
			this.sql = sql;
		}

		PreparedStatement statement() throws Exception {
			if (statement == null) {
				if (StringUtils.isNullOrEmpty(sql)) {
					throw new SqlException("42000", "The statement has no SQL text.");
				}
				statement = getJdbcConnection().prepareStatement(sql);
				statement.setQueryTimeout(timeout);
			}
			return statement;
		}

		@Override
		public void setTimeout(int seconds) {
			this.timeout = Math.max(0, seconds);
		}

		@Override
		public void close() throws Exception {
			try {
				super.close();
			} finally {
				if (statement != null) {
					statement.close();
					statement = null;
				}
			}
		}
	}

	/** The result of a statement: its rows, or its update count. */
	static final class JdbcResult implements Connection2 {

		private final ResultSet rs;
		private final int updateCount;
		private final ValueReader reader;
		private ColumnInfo[] columns;

		JdbcResult(ResultSet rs, int updateCount, ValueReader reader) {
			this.rs = rs;
			this.updateCount = updateCount;
			this.reader = reader;
		}

		@Override
		public boolean next() throws Exception {
			return rs != null && rs.next();
		}

		@Override
		public void close() throws Exception {
			if (rs != null) {
				rs.close();
			}
		}

		@Override
		public Object getValueAt(int column, int sqlType) throws Exception {
			if (rs == null) {
				throw new SqlException("24000", "The statement returned no rows.");
			}
			return ViewExecutor.convert(reader.read(rs, column, sqlType), sqlType);
		}

		@Override
		public int getColumnCount() {
			try {
				return getColumns().length;
			} catch (Exception e) {
				throw ErrorBuilder.toUnchecked(e);
			}
		}

		@Override
		public int getRowCount() {
			return updateCount;
		}

		@Override
		public ColumnInfo[] getColumns() throws Exception {
			if (columns == null) {
				if (rs == null) {
					columns = new ColumnInfo[0];
				} else {
					ResultSetMetaData meta = rs.getMetaData();
					columns = new ColumnInfo[meta.getColumnCount()];
					for (int i = 0; i < columns.length; i++) {
						columns[i] = new ColumnInfo(i, meta.getCatalogName(i + 1), meta.getSchemaName(i + 1),
								meta.getTableName(i + 1), meta.getColumnLabel(i + 1), meta.getColumnType(i + 1),
								meta.getPrecision(i + 1), meta.getScale(i + 1), meta.isNullable(i + 1),
								meta.getColumnDisplaySize(i + 1), meta.isSigned(i + 1), meta.isReadOnly(i + 1),
								meta.isAutoIncrement(i + 1), meta.isCaseSensitive(i + 1), meta.isSearchable(i + 1),
								meta.isCurrency(i + 1), meta.isWritable(i + 1), null, null, (List<String>) null);
					}
				}
			}
			return columns;
		}
	}
}
