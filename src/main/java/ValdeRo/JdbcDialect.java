package ValdeRo;

/**
 * The dialect of a data source reached through another JDBC driver (SAP HANA, CDS, ...): it reads
 * the source's tables and columns and runs statements on the connection it is made for. Each
 * source's dialect names itself and says what its driver answers. Made by ConnectionFactory over
 * a driver's properties that give a JDBC URL, it reads and runs on that driver's own JDBC connection.
 */
public class JdbcDialect extends JdbcConnectionBase {

	/** The connection to the source. */
	protected final DatabaseConnection connection;

	/** What the dialect knows of the source's driver. */
	protected DriverOptions driverOptions;

	/**
	 * Creates the dialect of a connection.
	 *
	 * @param connection the connection to the source
	 */
	public JdbcDialect(DatabaseConnection connection) {
		super(connection);
		this.connection = connection;
		try {
			initialize(true);
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Sets the dialect up: by default, with the options of a driver that answers all metadata.
	 *
	 * @param init true the first time
	 * @throws Exception if the dialect cannot be set up
	 */
	protected void initialize(boolean init) throws Exception {
		if (init || driverOptions == null) {
			driverOptions = createDriverOptions();
		}
	}

	/** Returns new options for the source's driver (all metadata answered). */
	protected DriverOptions createDriverOptions() {
		return new DriverOptions();
	}

	/** Returns what the dialect knows of the source's driver. */
	public DriverOptions getDriverOptions() {
		return driverOptions;
	}

	/** Returns the name of the dialect (as getDialectName unless a dialect names itself here). */
	public String getName() {
		return getDialectName();
	}

	/** Returns the name of the dialect's source. */
	public String getDialectName() {
		return "JDBC";
	}

	/**
	 * Returns the query that reads a table's schema, with {0} for the table: with sampling, the
	 * first rows; else none, the columns only.
	 *
	 * @param samplingEnabled whether rows are sampled
	 * @throws Exception if the dialect has no such query
	 */
	public String getSchemaQuery(boolean samplingEnabled) throws Exception {
		return samplingEnabled ? "SELECT * FROM {0} LIMIT 100" : "SELECT * FROM {0} WHERE 1 = 0";
	}

	/** Tells whether the settings give a JDBC URL of the source's own (ConnectionFactory's connections). */
	private boolean ownDriver() {
		return !StringUtils.isNullOrEmpty(getUrl());
	}

	/**
	 * Returns the columns of the tables that match.
	 *
	 * @param catalog the catalog, or null
	 * @param schema the schema, or null
	 * @param table the table
	 * @param column the column, or null for all
	 * @throws Exception if the source cannot tell
	 */
	public ColumnInfo[] getColumns(String catalog, String schema, String table, String column) throws Exception {
		ColumnSpec[] specs = ownDriver() ? super.getColumns(catalog, schema, table, column) : connection.getColumns(catalog, schema, table, column);
		if (specs == null) {
			return new ColumnInfo[0];
		}
		ColumnInfo[] columns = new ColumnInfo[specs.length];
		for (int i = 0; i < specs.length; i++) {
			columns[i] = specs[i] instanceof ColumnInfo ? (ColumnInfo) specs[i] : new ColumnInfo(specs[i]);
		}
		return columns;
	}

	/**
	 * Checks that a table can be read: it has columns.
	 *
	 * @param tableName the table
	 * @param bulkGetSchema whether the schemas of many tables are read at once
	 * @throws Exception if the source has no such table
	 */
	public void checkTable(TableName tableName, boolean bulkGetSchema) throws Exception {
		ColumnInfo[] cols = getColumns(tableName.getCatalog(), tableName.getSchema(), tableName.getTableName(), (String) null);
		if (cols.length == 0) {
			throw new SqlException("42P01", Messages.format("The table '{0}' was not found.", new Object[] { tableName.getTableName() }));
		}
	}

	/**
	 * Runs a statement on the source.
	 *
	 * @param context the statement
	 * @param parameters its parameters, or null for none
	 * @param mode how the result is read (0: rows as they come)
	 * @return the result
	 * @throws Exception if the statement fails
	 */
	public Connection2 execute(ConnectionContext context, ColumnList parameters, int mode) throws Exception {
		if (ownDriver()) {
			return super.execute(context, parameters, mode);
		}
		return connection.executeQuery(connection.prepare(context), parameters, mode);
	}

	/**
	 * Resolves the table a statement names: the catalog and schema it leaves out are the default
	 * table's.
	 *
	 * @param defaultTableName the table whose catalog and schema stand by default, or null
	 * @param enteredTableName the table as the statement names it
	 * @param bulkGetSchema whether the schemas of many tables are read at once (the table is
	 *            checked then)
	 * @param cacheOptions the cache settings, or null
	 * @return the table
	 * @throws Exception if the table is checked and not found
	 */
	public TableName resolveTable(TableName defaultTableName, TableName enteredTableName, boolean bulkGetSchema,
			CacheOptions cacheOptions) throws Exception {
		if (bulkGetSchema) {
			checkTable(enteredTableName, true);
		}
		if (defaultTableName == null) {
			return enteredTableName;
		}
		String catalog = enteredTableName.getCatalog() != null ? enteredTableName.getCatalog() : defaultTableName.getCatalog();
		String schema = enteredTableName.getSchema() != null ? enteredTableName.getSchema() : defaultTableName.getSchema();
		return new TableName(catalog, schema, enteredTableName.getTableName());
	}
}
