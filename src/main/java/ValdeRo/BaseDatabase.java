package ValdeRo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The cache database: a JDBC database given by the connection properties CacheConnection (its
 * JDBC URL) and CacheDriver (the class of its JDBC driver, where DriverManager does not find it by
 * itself). Its JDBC connection is the one ConnectionFactory makes for the driver (a
 * GenericDriverConnection or a provider); statements run there. The CACHE statement copies rows
 * into its tables (transfer): it makes the table where it is missing, drops it first (schema flag
 * 1), alters it to fit the rows (schema flags 8, 16, 32), deletes its rows first (data flag 1),
 * replaces the rows of the same key (data flag 2), and, with transfer flag 1, deletes the rows
 * given instead of adding them (DeleteCommand). Each database (SqliteDatabase, PostgresDatabase)
 * overrides how it names, types and converts what it stores. Its settings are those of the
 * connection.
 */
public class BaseDatabase implements DatabaseConnection, NormalizingTransfer {

	/** The settings of the driver's connection. */
	protected DatabaseConnection settings;

	/** The options of the cache database (see getConnectionOptions). */
	protected ConnectionOptions2 options;

	/** How the cache database quotes names and writes parameters. */
	protected Quoting quoting;

	/** The JDBC connection to the cache database, null until open(). */
	protected java.sql.Connection con;

	/** The type that timestamp columns are read as (see getResultValue): as the driver stores them. */
	protected int scale = Types.JAVA_OBJECT;

	/** Whether names and text compare with case. */
	protected boolean caseSensitive = true;

	private final Object lock = new Object();
	private JdbcConnectionBase source;
	private BaseDialect dialect;
	private BaseRewriter rewriter;
	private CacheFilter filter;
	private boolean autoCommitChanged;

	/**
	 * Creates the cache database (opened by open()).
	 *
	 * @param settings the settings of the driver's connection
	 */
	public BaseDatabase(DatabaseConnection settings) {
		this.settings = settings;
	}

	/**
	 * Returns the cache database of a connection: SQLite's for org.sqlite.JDBC or a jdbc:sqlite:
	 * URL, PostgreSQL's for a jdbc:postgresql: URL, else the standard one.
	 */
	public static BaseDatabase forSettings(DatabaseConnection settings) {
		String driver = settings.getProperty("CacheDriver");
		String url = settings.getProperty("CacheConnection");
		if (SqliteDatabase.isSqliteUrl(driver) || StringUtils.startsWithIgnoreCase(url, "jdbc:sqlite:")) {
			return new SqliteDatabase(settings);
		}
		if (StringUtils.startsWithIgnoreCase(url, "jdbc:postgresql:")) {
			return new PostgresDatabase().withSettings(settings);
		}
		return new BaseDatabase(settings);
	}

	// ------------------------------------------------------------------ settings

	@Override
	public String getDatabase() {
		return settings.getDatabase();
	}

	@Override
	public String getUser() {
		return settings.getUser();
	}

	@Override
	public List<String> getSchemaNames() {
		return settings.getSchemaNames();
	}

	@Override
	public String quoteIdentifier(String identifier) {
		return settings.quoteIdentifier(identifier);
	}

	@Override
	public String getProperty(String name) {
		return settings.getProperty(name);
	}

	@Override
	public void setOption(String name, String value) throws Exception {
		settings.setOption(name, value);
	}

	@Override
	public CatalogEntry[] getProcedures(String catalog, String schema, String pattern) throws Exception {
		return settings.getProcedures(catalog, schema, pattern);
	}

	@Override
	public CatalogEntry[] getFunctions(String catalog, String schema, String pattern) throws Exception {
		return settings.getFunctions(catalog, schema, pattern);
	}

	@Override
	public ColumnInfo[] getAttributes(String catalog, String schema, String pattern) throws Exception {
		return settings.getAttributes(catalog, schema, pattern);
	}

	@Override
	public Object fetchResult(ConfigKey key) {
		return settings.fetchResult(key);
	}

	@Override
	public void sendQuery(QueryRequest request) {
		settings.sendQuery(request);
	}

	@Override
	public StatementHandle createStatement(ColumnDefault defaults) {
		return settings.createStatement(defaults);
	}

	@Override
	public Logger2 getMetaData() {
		return settings.getMetaData();
	}

	@Override
	public QueryRunner getCopyApi() throws Exception {
		return settings.getCopyApi();
	}

	/** Returns the options of the cache database. */
	public ConnectionOptions2 getConnectionOptions() {
		if (options == null) {
			options = new ConnectionOptions2();
			options.cacheEnabled = false;
			options.database = settings.getDatabase();
		}
		return options;
	}

	/** Returns what the log calls the cache database: its product and URL. */
	public String getDefinition() {
		return getProductName() + " " + StringUtils.asString(settings.getProperty("CacheConnection"));
	}

	/** Logs a message of the cache database in a category. */
	protected void log(int level, LogCategory category, String message, Object[] args) {
		Logger2 logger = settings.getLogger();
		if (logger != null) {
			logger.log(level, category, message, args);
		}
	}

	/** Logs a message of the cache database at a level. */
	protected void logMessage(String message, int level) {
		log(level, LogCategory.CACHE.resolve(settings.getLogOptions()), message, new Object[0]);
	}

	// ------------------------------------------------------------------ connection

	/**
	 * Opens the JDBC connection to the cache database (once), through ConnectionFactory: the
	 * connection of CacheDriver's provider (GenericDriverConnection where none is particular).
	 *
	 * @throws SqlException (08001) when no cache database is set or its driver is not on the class path
	 */
	@Override
	public synchronized void open() throws Exception {
		if (source != null) {
			return;
		}
		String url = settings.getProperty("CacheConnection");
		if (StringUtils.isNullOrEmpty(url)) {
			url = buildUrl(new HashMap<String, String>());
		}
		String driver = settings.getProperty("CacheDriver");
		Hashtable props = parseUrlProperties(url);
		props.put("connectionstring", url);
		if (!StringUtils.isNullOrEmpty(driver)) {
			props.put("driver", driver);
		}
		JdbcConnectionBase c = (JdbcConnectionBase) new ConnectionFactory(settings).createConnection(driver, props);
		c.setValueReader(this::getResultValue);
		c.open();
		source = c;
		con = c.getJdbcConnection();
		quoting = c.getDatabaseMetaData();
		dialect = createDialect(driver, url, new HashMap<String, String>());
	}

	/** Opens the cache database where it is not open. */
	protected void ensureOpen() throws Exception {
		open();
	}

	/** Returns the connection that the cache database's statements run on. */
	@Override
	public JdbcConnectionBase getDataSource() throws Exception {
		ensureOpen();
		return source;
	}

	/**
	 * Returns the URL of the cache database from its settings where CacheConnection gives none.
	 *
	 * @param config the settings (database, datasource, ...)
	 * @throws SqlException (08001) when they name no database
	 */
	protected String buildUrl(HashMap<String, String> config) throws Exception {
		String url = config.get("url");
		if (StringUtils.isNullOrEmpty(url)) {
			throw new SqlException("08001", "No cache database is set: set CacheConnection to its JDBC URL.");
		}
		return url;
	}

	/** Returns the properties a JDBC URL carries after its '?' (name=value pairs). */
	protected Hashtable parseUrlProperties(String url) throws Exception {
		int question = url.indexOf('?');
		Hashtable hash = question < 0 || question + 1 >= url.length() ? null : ConfigParser.parse(url.substring(question + 1));
		return hash == null ? new Hashtable() : hash;
	}

	/** Returns a URL without the first of the prefixes that it starts with (in any case). */
	protected static String stripPrefix(String url, String[] prefixes) {
		for (String prefix : prefixes) {
			if (StringUtils.startsWithIgnoreCase(url, prefix)) {
				return url.substring(prefix.length());
			}
		}
		return url;
	}

	@Override
	public synchronized void close() throws Exception {
		if (source != null) {
			try {
				source.close();
			} finally {
				source = null;
				con = null;
			}
		}
	}

	/** Returns the lock that the commands on the cache database hold while they run. */
	public Object connectionLock() {
		return lock;
	}

	/** Returns whether the cache database commits each statement. */
	public boolean isAutoCommit() throws Exception {
		return getDataSource().isAutoCommit();
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws Exception {
		getDataSource().setAutoCommit(autoCommit);
	}

	/**
	 * Called before a command changes a table: with a transaction size, the command's rows go in
	 * one transaction.
	 */
	public void beforeExecute(TableName table, CacheOptions options) throws Exception {
		autoCommitChanged = options.autoCommit && options.transactionSize > 0 && isAutoCommit();
		if (autoCommitChanged) {
			setAutoCommit(false);
		}
	}

	/** Called after a command changed a table: commits the transaction that beforeExecute began. */
	public void afterExecute(TableName table, CacheOptions options) throws Exception {
		if (autoCommitChanged) {
			autoCommitChanged = false;
			commit();
		}
	}

	/**
	 * Runs a statement on the cache database and closes its result.
	 *
	 * @return the number of rows it changed
	 */
	protected int runStatement(ConnectionContext context, ColumnList parameters, int mode) throws Exception {
		Connection2 result = getDataSource().execute(context, parameters, mode);
		try {
			return result.getRowCount();
		} finally {
			result.close();
		}
	}

	@Override
	public CommandHandle prepare(ConnectionContext context) throws Exception {
		return getDataSource().connect(context);
	}

	@Override
	public Connection2 executeQuery(DatabaseConnection2 command, ColumnList parameters, int mode) throws Exception {
		return getDataSource().prepare(command, parameters, mode);
	}

	@Override
	public void cancel(DatabaseConnection2 command) throws Exception {
		getDataSource().cancel();
	}

	// ------------------------------------------------------------------ dialect

	/** Returns the name of the database product (from its driver). */
	public String getProductName() {
		try {
			return con == null ? "JDBC" : con.getMetaData().getDatabaseProductName();
		} catch (SQLException e) {
			return "JDBC";
		}
	}

	/**
	 * Returns the dialect of the cache database (how values are converted for it).
	 *
	 * @param driver the driver class, or null
	 * @param nativeProtocol the JDBC URL
	 * @param enumMap settings that change the dialect
	 */
	protected BaseDialect createDialect(String driver, String nativeProtocol, HashMap<String, String> enumMap)
			throws Exception {
		return BaseDialect.forPattern(StringUtils.isNullOrEmpty(driver) ? nativeProtocol : driver);
	}

	/** Returns the rewriter of the statements written for the cache database. */
	protected BaseRewriter createRewriter() {
		return new BaseRewriter(this, true, false);
	}

	/** Writes a statement as SQL for the cache database (its rewriter and quoting). */
	public String renderSql(ColumnDefault statement) throws Exception {
		ensureOpen();
		if (rewriter == null) {
			rewriter = createRewriter();
		}
		Query query = Query.create(rewriter);
		query.setQuoting(quoting);
		query.append(statement);
		return query.toSql();
	}

	/** Returns a name as the cache database stores it, null for null. */
	protected String normalizeName(String name) throws Exception {
		return getDataSource().normalizeIdentifier(name);
	}

	/** Returns the quoted name of a table (catalog, schema and name where given). */
	public String getQualifiedName(TableName tableName) throws Exception {
		ensureOpen();
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { tableName.getCatalog(), tableName.getSchema(), tableName.getName() }) {
			if (!StringUtils.isNullOrEmpty(part)) {
				sb.append(sb.length() > 0 ? "." : "").append(quoting.quoteIdentifier(part));
			}
		}
		return sb.toString();
	}

	/** Returns the query of the greatest value of a column of a table. */
	protected String buildMaxQuery(String field, String catalog, String schema, String table) throws Exception {
		String name = quoting.quoteIdentifier(field);
		return "SELECT MAX(" + name + ") AS " + name + " FROM " + getQualifiedName(TableName.of(catalog, schema, table));
	}

	/** Returns the greatest value of a column of a table (the last modification the cache holds), or null. */
	public Object getMaxValue(String field, TableName table) throws Exception {
		Connection2 result = getDataSource().execute(new ConnectionContext(new QueryText(buildMaxQuery(field,
				table.getCatalog(), table.getSchema(), table.getName()), null, QueryType.UNKNOWN), 1), null, 0);
		try {
			return result.next() ? result.getValueAt(0, Types.JAVA_OBJECT) : null;
		} finally {
			result.close();
		}
	}

	/** Returns the types of the database (TypeInfo), from its driver. */
	protected Vector getTypeInfo() {
		Vector types = new Vector();
		try {
			for (MetadataRow row : new ResultSetReader(con.getMetaData().getTypeInfo()).readAll()) {
				TypeInfo type = new TypeInfo();
				type.typeName = row.getString("TYPE_NAME");
				type.dataType = row.getInt("DATA_TYPE");
				type.precision = row.getIntOr("PRECISION", -1);
				type.createParams = row.getString("CREATE_PARAMS");
				type.localTypeName = row.getString("LOCAL_TYPE_NAME");
				type.nullable = row.getInt("NULLABLE") != 0;
				type.caseSensitive = row.getBoolean("CASE_SENSITIVE");
				types.add(type);
			}
		} catch (Exception e) {
			log(2, LogCategory.SCHEMA, "The types of the cache database cannot be read: {0}", new Object[] { e.getMessage() });
		}
		return types;
	}

	/** Returns the type a column of a type is stored as (the same by default). */
	protected int normalizeType(int providerType) {
		return providerType;
	}

	/** Returns the type of a column the driver's metadata gives, as the cache reads it. */
	protected int mapJdbcType(int jdbcType) {
		switch (jdbcType) {
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.LONGVARCHAR:
			return Types.VARCHAR;
		case Types.NCHAR:
			return Types.CHAR;
		default:
			return jdbcType;
		}
	}

	/** Returns whether a type is searchable, as the metadata writes it ("true"/"false"). */
	protected String describeType(int jdbcType, String typeName) {
		return String.valueOf(jdbcType != Types.BLOB && jdbcType != Types.LONGVARBINARY);
	}

	/** Returns the SQL type a column is made with: the database's type of its data type, else standard SQL's. */
	protected String typeNameOf(ColumnSpec column) {
		int type = normalizeType(column.getType());
		for (Object o : getTypeInfo()) {
			TypeInfo info = (TypeInfo) o;
			if (info.dataType == type && info.typeName != null) {
				boolean sized = info.createParams != null && info.createParams.toLowerCase().contains("length")
						&& column.getSize() > 0 && column.getSize() < info.precision;
				return sized ? info.typeName + "(" + column.getSize() + ")" : info.typeName;
			}
		}
		return TableDdlHelper.typeName(column);
	}

	/**
	 * Returns a value as the cache database stores it (converted by its dialect).
	 *
	 * @param providerType the java.sql.Types code of its column
	 * @param scale the digits of its column
	 */
	public Object convertValue(Object javaValue, int providerType, int scale) throws Exception {
		return javaValue == null ? null : dialect.convertValue(javaValue, providerType);
	}

	/**
	 * Reads a value of a result of the cache database: by its type (dates and times), else as the
	 * driver gives it.
	 *
	 * @param fieldPosition the column, from 0
	 */
	protected Object getResultValue(ResultSet resultSet, int fieldPosition, int fieldType) throws Exception {
		switch (fieldType) {
		case Types.TIMESTAMP:
			return resultSet.getTimestamp(fieldPosition + 1);
		case Types.DATE:
			return resultSet.getDate(fieldPosition + 1);
		case Types.TIME:
			return resultSet.getTime(fieldPosition + 1);
		default:
			return resultSet.getObject(fieldPosition + 1);
		}
	}

	// ------------------------------------------------------------------ metadata

	/** Returns the catalogs of the cache database. */
	public CatalogInfo[] getCatalogs3() throws Exception {
		return getDataSource().getCatalogs();
	}

	/** Returns the schemas of a catalog of the cache database. */
	public NamedValues[] getSchemas3(String catalog) throws Exception {
		SchemaInfo[] schemas = getDataSource().getSchemas(catalog);
		NamedValues[] result = new NamedValues[schemas.length];
		for (int i = 0; i < schemas.length; i++) {
			result[i] = new NamedValues(schemas[i].getName(), schemas[i].getLabel(), null);
		}
		return result;
	}

	/** Returns the catalog of a metadata row. */
	protected String getCatalogName(MetadataRow row) throws Exception {
		return row.getString("TABLE_CAT");
	}

	/** Returns the schema of a metadata row. */
	protected String getSchemaName(MetadataRow row) throws Exception {
		return row.getString("TABLE_SCHEM");
	}

	@Override
	public ColumnSpec[] getColumns(String catalog, String schema, String table, String column) throws Exception {
		List<MetadataRow> rows = new ResultSetReader(getDataSource().getJdbcConnection().getMetaData().getColumns(catalog,
				schema, table, column == null ? "%" : column)).readAll();
		List<String> keys = new ArrayList<String>();
		if (!rows.isEmpty()) {
			for (PrimaryKeyInfo key : getPrimaryKeys(catalog, schema, table)) {
				keys.add(key.getColumn());
			}
		}
		List<ColumnSpec> columns = new ArrayList<ColumnSpec>();
		for (MetadataRow row : rows) {
			columns.add(createColumn(row, keys, catalog, schema, table));
		}
		return columns.toArray(new ColumnSpec[columns.size()]);
	}

	/** Makes a column of a metadata row (DatabaseMetaData.getColumns). */
	protected ColumnSpec createColumn(MetadataRow row, List<String> primaryKeys, String catalog, String schema,
			String table) throws Exception {
		String column = row.getString("COLUMN_NAME");
		int type = mapJdbcType(row.getIntOr("DATA_TYPE", Types.VARCHAR));
		int size = row.getIntOr("COLUMN_SIZE", 0);
		List<String> attrs = new ArrayList<String>();
		attrs.add("SystemDataType");
		attrs.add(row.getString("TYPE_NAME"));
		return new ColumnSpec(row.getInt("ORDINAL_POSITION"), getCatalogName(row), getSchemaName(row),
				row.getStringOr("TABLE_NAME", table), column, type, 0, size, TypeMetrics.displaySizeOf(type, size),
				row.getInt("DECIMAL_DIGITS"), "YES".equalsIgnoreCase(row.getString("IS_GENERATEDCOLUMN")), true, false,
				row.getInt("NULLABLE") == java.sql.DatabaseMetaData.columnNullable, false, primaryKeys.contains(column),
				"YES".equalsIgnoreCase(row.getString("IS_AUTOINCREMENT")), row.getString("REMARKS"), null, attrs);
	}

	/** Returns the primary key of a table. */
	public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
		return readPrimaryKeys(catalog, schema, table);
	}

	private PrimaryKeyInfo[] readPrimaryKeys(String catalog, String schema, String table) throws Exception {
		List<PrimaryKeyInfo> keys = new ArrayList<PrimaryKeyInfo>();
		for (MetadataRow row : new ResultSetReader(getDataSource().getJdbcConnection().getMetaData().getPrimaryKeys(catalog,
				schema, table)).readAll()) {
			keys.add(createPrimaryKey(row, catalog, schema));
		}
		return keys.toArray(new PrimaryKeyInfo[keys.size()]);
	}

	/** Returns the primary key of a table of the default catalog and schema. */
	protected PrimaryKeyInfo[] queryPrimaryKeys(String table) throws Exception {
		return readPrimaryKeys(null, null, table);
	}

	/** Makes a key column of a metadata row (DatabaseMetaData.getPrimaryKeys). */
	protected PrimaryKeyInfo createPrimaryKey(MetadataRow row, String catalog, String schema) throws Exception {
		return new PrimaryKeyInfo(row.getShort("KEY_SEQ"), row.getString("PK_NAME"), getCatalogName(row),
				getSchemaName(row), row.getString("TABLE_NAME"), row.getString("COLUMN_NAME"), null);
	}

	/**
	 * Returns the foreign keys of a table: those it holds (kind 0), or those that refer to it (kind 1).
	 */
	public ForeignKeyInfo[] getIndexInfo(String catalog, String schema, String table, int kind) throws Exception {
		return readForeignKeys(catalog, schema, table, kind);
	}

	private ForeignKeyInfo[] readForeignKeys(String catalog, String schema, String table, int kind) throws Exception {
		java.sql.DatabaseMetaData meta = getDataSource().getJdbcConnection().getMetaData();
		List<ForeignKeyInfo> keys = new ArrayList<ForeignKeyInfo>();
		for (MetadataRow row : new ResultSetReader(kind == 1 ? meta.getExportedKeys(catalog, schema, table)
				: meta.getImportedKeys(catalog, schema, table)).readAll()) {
			keys.add(createForeignKey(row, catalog, schema));
		}
		return keys.toArray(new ForeignKeyInfo[keys.size()]);
	}

	/** Returns the foreign keys of a table of the default catalog and schema (see getIndexInfo). */
	protected ForeignKeyInfo[] queryIndexes(String table, int kind) throws Exception {
		return readForeignKeys(null, null, table, kind);
	}

	/** Makes a foreign key column of a metadata row (DatabaseMetaData.getImportedKeys). */
	protected ForeignKeyInfo createForeignKey(MetadataRow row, String catalog, String schema) throws Exception {
		return new ForeignKeyInfo(row.getShort("KEY_SEQ"), row.getString("PKTABLE_CAT"), row.getString("PKTABLE_SCHEM"),
				row.getString("PKTABLE_NAME"), row.getString("PKCOLUMN_NAME"), row.getString("FKTABLE_CAT"),
				row.getString("FKTABLE_SCHEM"), row.getString("FKTABLE_NAME"), row.getString("FKCOLUMN_NAME"),
				row.getString("PK_NAME"), row.getString("FK_NAME"), row.getInt("DEFERRABILITY"), null);
	}

	// ------------------------------------------------------------------ tables

	/**
	 * Alters a table to fit the columns of rows: the columns it lacks are added (schema flags 8,
	 * 16, 32 allow the alterations).
	 *
	 * @return the table and the columns added
	 */
	public QueryResult executeAlter(Connection2 rows, TableName tableName, CacheOptions options) throws Exception {
		List<ResultRow> changed = new ArrayList<ResultRow>();
		if ((options.schemaFlags & 0x38) != 0) {
			for (String column : getDataSource().alterColumnType(rows, tableName, options).added) {
				ResultRow row = new ResultRow();
				row.set("Column", column);
				changed.add(row);
			}
		}
		return new QueryResult("ALTER", tableName, null, changed);
	}

	/**
	 * Makes a table with the columns of another (no rows).
	 *
	 * @param force whether an existing table of the new name is dropped first
	 * @return the table made
	 */
	public TableName copyTable(TableName sourceName, TableName targetName, boolean force, CacheOptions options)
			throws Exception {
		return getDataSource().createTempTable(sourceName, targetName, force, options);
	}

	/**
	 * Prepares the statement that writes a row into a table, its parameters in the order of the
	 * columns that the mapping takes (-1: not taken). The transfer deletes the rows of the same key
	 * first; a database with its own replace overrides this.
	 */
	public PreparedStatement prepareReplace(TableName tableName, ColumnSpec[] columns, Integer[] mapping) throws Exception {
		StringBuilder names = new StringBuilder();
		StringBuilder params = new StringBuilder();
		for (int col = 0; col < mapping.length; col++) {
			if (mapping[col] != -1) {
				names.append(names.length() > 0 ? "," : "").append(quoting.quoteIdentifier(columns[mapping[col]].getName()));
				params.append(params.length() > 0 ? "," : "").append(new TypedLiteral("@p" + (col + 1)).render(quoting));
			}
		}
		return con.prepareStatement("INSERT INTO " + getQualifiedName(tableName) + " (" + names + ") VALUES (" + params + ")");
	}

	/** Sets the parameters of a statement, in order. */
	public void setParameters(PreparedStatement statement, Object[] params) throws Exception {
		for (int col = 0; col < params.length; col++) {
			if (params[col] == null) {
				statement.setNull(col + 1, Types.NULL);
			} else {
				statement.setObject(col + 1, params[col]);
			}
		}
	}

	/** Returns the logger of the transfers, at the Verbosity the settings give (1 by default). */
	protected BulkTransfer createVerbosityLogger() {
		return new VerbosityLogger(this, settings.getLogOptions(), StringUtils.parseIntOr(settings.getSetting("Verbosity"), 1), 2);
	}

	// ------------------------------------------------------------------ transfer

	/** Sets the filter of the names of the columns taken. */
	public void setFilter(CacheFilter filter) {
		this.filter = filter;
	}

	@Override
	public CacheFilter getFilter() {
		return filter;
	}

	@Override
	public DeletedRowsResult transfer(Connection2 rows, TableName table, CacheOptions options) throws Exception {
		return createVerbosityLogger().transfer(rows, table, options);
	}

	/** Copies rows into a table of the cache database, or deletes them (see the class comment). */
	DeletedRowsResult copyRows(Connection2 rows, TableName table, CacheOptions options) throws Exception {
		ensureOpen();
		java.sql.Connection c = con;
		ColumnInfo[] columns = rows.getColumns();
		TableName targetName = targetName(table, options);
		String target = getQualifiedName(targetName);
		String[] names = new String[columns.length];
		Integer[] mapping = new Integer[columns.length];
		for (int i = 0; i < columns.length; i++) {
			names[i] = StringUtils.isNullOrEmpty(columns[i].getOwner()) ? columns[i].getName() : columns[i].getOwner();
			mapping[i] = i;
		}
		ColumnSpec[] specs = new ColumnSpec[columns.length];
		for (int i = 0; i < columns.length; i++) {
			specs[i] = new ColumnInfo(i, null, null, null, names[i], columns[i].getType(), columns[i].getSize(),
					columns[i].getDigits(), 1, columns[i].getSize(), true, false, false, true, true, false, true, null, null,
					(List<String>) null);
		}
		List<Integer> keys = keyIndexes(names, options);
		if ((options.transferFlags & 1) != 0) {
			Integer[] keyMapping = new Integer[columns.length];
			for (int i = 0; i < columns.length; i++) {
				keyMapping[i] = keys.isEmpty() || keys.contains(i) ? i : -1;
			}
			QueryResult deleted = new DeleteCommand(this, settings.getLogger(), 0).executeDelete(rows, targetName, specs,
					keyMapping, options);
			return new DeletedRowsResult(BaseCommand.affectedRows(deleted), null);
		}
		boolean truncate = (options.dataFlags & 1) != 0;
		boolean upsert = (options.dataFlags & 2) != 0 && !keys.isEmpty();
		java.sql.Statement ddl = c.createStatement();
		try {
			if ((options.schemaFlags & 1) != 0) {
				ddl.execute("DROP TABLE IF EXISTS " + target);
			} else if (getDataSource().getTables(targetName.getCatalog(), targetName.getSchema(), targetName.getName(),
					(String[]) null).length > 0) {
				executeAlter(rows, targetName, options);
			}
			ddl.execute(createTable(target, names, columns, keys));
			if (truncate) {
				ddl.executeUpdate("DELETE FROM " + target);
			}
		} finally {
			ddl.close();
		}
		PreparedStatement remove = upsert ? c.prepareStatement("DELETE FROM " + target + " WHERE " + keyCondition(names, keys)) : null;
		PreparedStatement insert = prepareReplace(targetName, specs, mapping);
		int batchSize = Math.max(1, options.batchSize);
		int transactionSize = options.transactionSize;
		boolean manual = options.autoCommit && transactionSize > 0 && c.getAutoCommit();
		if (manual) {
			c.setAutoCommit(false);
		}
		int affected = 0;
		int pending = 0;
		int sinceCommit = 0;
		try {
			while (rows.next()) {
				Object[] values = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					values[i] = convertValue(rows.getValueAt(i, columns[i].getType()), columns[i].getType(), columns[i].getDigits());
				}
				if (remove != null) {
					for (int k = 0; k < keys.size(); k++) {
						remove.setObject(k + 1, values[keys.get(k)]);
					}
					remove.executeUpdate();
				}
				setParameters(insert, values);
				insert.addBatch();
				pending++;
				if (pending >= batchSize) {
					affected += sum(insert.executeBatch());
					pending = 0;
				}
				sinceCommit++;
				if (manual && sinceCommit >= transactionSize) {
					if (pending > 0) {
						affected += sum(insert.executeBatch());
						pending = 0;
					}
					c.commit();
					sinceCommit = 0;
				}
			}
			if (pending > 0) {
				affected += sum(insert.executeBatch());
			}
			if (manual) {
				c.commit();
			}
			return new DeletedRowsResult(affected, null);
		} catch (SQLException e) {
			if (options.commitOnError) {
				if (manual) {
					c.commit();
				}
				return new DeletedRowsResult(affected, e);
			}
			if (manual) {
				c.rollback();
			}
			throw e;
		} finally {
			if (manual) {
				c.setAutoCommit(true);
			}
			if (remove != null) {
				remove.close();
			}
			insert.close();
		}
	}

	private static int sum(int[] counts) {
		int total = 0;
		for (int n : counts) {
			total += n < 0 ? 1 : n;
		}
		return total;
	}

	private static TableName targetName(TableName table, CacheOptions options) {
		String name = !StringUtils.isNullOrEmpty(options.targetTable) ? options.targetTable
				: table == null ? null : table.getName();
		if (StringUtils.isNullOrEmpty(name)) {
			throw new SqlException("42S02", "The CACHE statement has no target table.");
		}
		return TableName.of(null, StringUtils.isNullOrEmpty(options.cacheSchema) ? null : options.cacheSchema, name);
	}

	private static List<Integer> keyIndexes(String[] names, CacheOptions options) {
		List<String> keyNames = new ArrayList<String>();
		if (options.keyColumns != null) {
			for (String k : options.keyColumns) {
				keyNames.add(k);
			}
		} else if (!StringUtils.isNullOrEmpty(options.primaryKeys)) {
			for (String k : options.primaryKeys.split(",")) {
				keyNames.add(k.trim());
			}
		}
		List<Integer> result = new ArrayList<Integer>();
		for (String k : keyNames) {
			for (int i = 0; i < names.length; i++) {
				if (StringUtils.equalsIgnoreCase(k, names[i])) {
					result.add(i);
					break;
				}
			}
		}
		return result;
	}

	private String keyCondition(String[] names, List<Integer> keys) {
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < keys.size(); k++) {
			sb.append(k > 0 ? " AND " : "").append(quoting.quoteIdentifier(names[keys.get(k)])).append(" = ?");
		}
		return sb.toString();
	}

	private String createTable(String target, String[] names, ColumnInfo[] columns, List<Integer> keys) {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(target).append(" (");
		for (int i = 0; i < names.length; i++) {
			sb.append(i > 0 ? ", " : "").append(quoting.quoteIdentifier(names[i])).append(' ').append(typeNameOf(columns[i]));
		}
		if (!keys.isEmpty()) {
			sb.append(", PRIMARY KEY (");
			for (int k = 0; k < keys.size(); k++) {
				sb.append(k > 0 ? ", " : "").append(quoting.quoteIdentifier(names[keys.get(k)]));
			}
			sb.append(')');
		}
		return sb.append(')').toString();
	}
}
