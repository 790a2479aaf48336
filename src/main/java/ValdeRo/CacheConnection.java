package ValdeRo;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The connection to the cache database, a JDBC database given by the connection properties
 * CacheConnection (its JDBC URL) and CacheDriver (the class of its JDBC driver, where
 * DriverManager does not find it by itself). The CACHE statement runs statements on it and
 * copies rows into its tables (transfer): it makes the table where it is missing, drops it
 * first (schema flag 1), deletes its rows first (data flag 1), replaces the rows of the same
 * key (data flag 2), and, with transfer flag 1, deletes the rows given instead of adding them.
 * Its settings are those of the connection.
 */
public class CacheConnection implements DatabaseConnection, NormalizingTransfer {

	private final ConnectionProperties settings;
	private final String url;
	private final String driver;
	private java.sql.Connection jdbc;
	private CacheFilter filter;

	/**
	 * Creates the connection (opened by open()).
	 *
	 * @param settings the settings of the driver's connection
	 * @param url the JDBC URL of the cache database
	 * @param driver the class of its JDBC driver, or null
	 */
	public CacheConnection(ConnectionProperties settings, String url, String driver) {
		this.settings = settings;
		this.url = url;
		this.driver = driver;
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

	// ------------------------------------------------------------------ data access

	/** Opens the JDBC connection to the cache database (once). */
	@Override
	public synchronized void open() throws Exception {
		if (jdbc != null) {
			return;
		}
		if (StringUtils.isNullOrEmpty(url)) {
			throw new SqlException("08001", "No cache database is set: set CacheConnection to its JDBC URL.");
		}
		if (!StringUtils.isNullOrEmpty(driver)) {
			try {
				Class.forName(driver);
			} catch (ClassNotFoundException e) {
				throw new SqlException("08001", "The cache driver " + driver
						+ " (CacheDriver) is not on the class path: add its JAR to the class path.", e);
			}
		}
		jdbc = DriverManager.getConnection(url);
	}

	private java.sql.Connection jdbc() throws Exception {
		if (jdbc == null) {
			open();
		}
		return jdbc;
	}

	@Override
	public synchronized void close() throws Exception {
		if (jdbc != null) {
			try {
				jdbc.close();
			} finally {
				jdbc = null;
			}
		}
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws Exception {
		jdbc().setAutoCommit(autoCommit);
	}

	@Override
	public void commit() throws Exception {
		if (!jdbc().getAutoCommit()) {
			jdbc().commit();
		}
	}

	@Override
	public void rollback() throws Exception {
		if (!jdbc().getAutoCommit()) {
			jdbc().rollback();
		}
	}

	@Override
	public CommandHandle prepare(ConnectionContext context) throws Exception {
		SqlQuery query = context.getQuery();
		return new Command(context, query == null ? null : query.getText());
	}

	@Override
	public Connection2 executeQuery(DatabaseConnection2 command, ColumnList parameters, int mode) throws Exception {
		if (!(command instanceof Command)) {
			throw new SqlException("HY010", "The statement was not prepared on the cache database.");
		}
		Command c = (Command) command;
		PreparedStatement statement = c.statement();
		if (parameters != null) {
			for (int i = 0; i < parameters.size(); i++) {
				statement.setObject(i + 1, parameters.get(i).getValue());
			}
		}
		Connection2 result = statement.execute() ? new JdbcResult(statement.getResultSet(), -1)
				: new JdbcResult(null, statement.getUpdateCount());
		c.setResult(result);
		return result;
	}

	@Override
	public ColumnSpec[] getColumns(String catalog, String schema, String table, String column) throws Exception {
		DatabaseMetaData meta = jdbc().getMetaData();
		List<ColumnSpec> columns = new ArrayList<ColumnSpec>();
		ResultSet rs = meta.getColumns(catalog, schema, table, column == null ? "%" : column);
		try {
			while (rs.next()) {
				int size = rs.getInt("COLUMN_SIZE");
				columns.add(new ColumnInfo(columns.size(), rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"),
						rs.getString("TABLE_NAME"), rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"), size,
						rs.getInt("DECIMAL_DIGITS"), rs.getInt("NULLABLE"), size, true, false, false, true, true,
						false, true, rs.getString("COLUMN_DEF"), rs.getString("REMARKS"), (List<String>) null));
			}
		} finally {
			rs.close();
		}
		return columns.toArray(new ColumnSpec[columns.size()]);
	}

	@Override
	public void cancel(DatabaseConnection2 command) throws Exception {
		if (command instanceof Command) {
			((Command) command).cancel();
		}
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
		java.sql.Connection c = jdbc();
		ColumnInfo[] columns = rows.getColumns();
		String target = targetName(table, options);
		String[] names = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			names[i] = StringUtils.isNullOrEmpty(columns[i].getOwner()) ? columns[i].getName() : columns[i].getOwner();
		}
		List<Integer> keys = keyIndexes(names, options);
		boolean delete = (options.transferFlags & 1) != 0;
		boolean dropExisting = (options.schemaFlags & 1) != 0;
		boolean truncate = (options.dataFlags & 1) != 0;
		boolean upsert = (options.dataFlags & 2) != 0 && !keys.isEmpty();
		java.sql.Statement ddl = c.createStatement();
		try {
			if (dropExisting && !delete) {
				ddl.execute("DROP TABLE IF EXISTS " + target);
			}
			if (!delete) {
				ddl.execute(createTable(target, names, columns, keys));
			}
			if (truncate && !delete) {
				ddl.executeUpdate("DELETE FROM " + target);
			}
		} finally {
			ddl.close();
		}
		String where = keyCondition(names, keys.isEmpty() ? allIndexes(names.length) : keys);
		PreparedStatement remove = delete || upsert ? c.prepareStatement("DELETE FROM " + target + " WHERE " + where) : null;
		PreparedStatement insert = delete ? null : c.prepareStatement(insertSql(target, names));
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
					values[i] = rows.getValueAt(i, columns[i].getType());
				}
				if (remove != null) {
					List<Integer> keyColumns = keys.isEmpty() ? allIndexes(names.length) : keys;
					for (int k = 0; k < keyColumns.size(); k++) {
						remove.setObject(k + 1, values[keyColumns.get(k)]);
					}
					int n = remove.executeUpdate();
					if (delete) {
						affected += n;
					}
				}
				if (insert != null) {
					for (int i = 0; i < values.length; i++) {
						insert.setObject(i + 1, values[i]);
					}
					insert.addBatch();
					pending++;
					if (pending >= batchSize) {
						affected += sum(insert.executeBatch());
						pending = 0;
					}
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
			if (insert != null) {
				insert.close();
			}
		}
	}

	private static int sum(int[] counts) {
		int total = 0;
		for (int n : counts) {
			total += n < 0 ? 1 : n;
		}
		return total;
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private static String targetName(TableName table, CacheOptions options) {
		String name = !StringUtils.isNullOrEmpty(options.targetTable) ? options.targetTable
				: table == null ? null : table.getName();
		if (StringUtils.isNullOrEmpty(name)) {
			throw new SqlException("42S02", "The CACHE statement has no target table.");
		}
		return StringUtils.isNullOrEmpty(options.cacheSchema) ? quote(name) : quote(options.cacheSchema) + "." + quote(name);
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

	private static List<Integer> allIndexes(int count) {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < count; i++) {
			result.add(i);
		}
		return result;
	}

	private static String keyCondition(String[] names, List<Integer> keys) {
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < keys.size(); k++) {
			if (k > 0) {
				sb.append(" AND ");
			}
			sb.append(quote(names[keys.get(k)])).append(" = ?");
		}
		return sb.toString();
	}

	private static String insertSql(String target, String[] names) {
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			if (i > 0) {
				cols.append(", ");
				marks.append(", ");
			}
			cols.append(quote(names[i]));
			marks.append('?');
		}
		return "INSERT INTO " + target + " (" + cols + ") VALUES (" + marks + ")";
	}

	private static String createTable(String target, String[] names, ColumnInfo[] columns, List<Integer> keys) {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(target).append(" (");
		for (int i = 0; i < names.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(quote(names[i])).append(' ').append(sqlType(columns[i]));
		}
		if (!keys.isEmpty()) {
			sb.append(", PRIMARY KEY (");
			for (int k = 0; k < keys.size(); k++) {
				sb.append(k > 0 ? ", " : "").append(quote(names[keys.get(k)]));
			}
			sb.append(')');
		}
		return sb.append(')').toString();
	}

	/** Returns the standard SQL type of a column. */
	private static String sqlType(ColumnSpec column) {
		switch (column.getType()) {
		case Types.BIT:
		case Types.BOOLEAN:
			return "BOOLEAN";
		case Types.TINYINT:
		case Types.SMALLINT:
			return "SMALLINT";
		case Types.INTEGER:
			return "INTEGER";
		case Types.BIGINT:
			return "BIGINT";
		case Types.REAL:
			return "REAL";
		case Types.FLOAT:
		case Types.DOUBLE:
			return "DOUBLE PRECISION";
		case Types.NUMERIC:
		case Types.DECIMAL:
			return column.getSize() > 0 ? "NUMERIC(" + column.getSize() + ", " + Math.max(0, column.getDigits()) + ")" : "NUMERIC";
		case Types.DATE:
			return "DATE";
		case Types.TIME:
			return "TIME";
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return "TIMESTAMP";
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
			return column.getSize() > 0 && column.getSize() <= 10485760 ? "VARCHAR(" + column.getSize() + ")" : "VARCHAR";
		default:
			return "VARCHAR";
		}
	}

	/** A statement prepared on the cache database. */
	private final class Command extends ReaderHandle {

		private final String sql;
		private PreparedStatement statement;
		private int timeout;

		Command(ConnectionContext context, String sql) {
			super(CacheConnection.this, context);
			this.sql = sql;
		}

		PreparedStatement statement() throws Exception {
			if (statement == null) {
				if (StringUtils.isNullOrEmpty(sql)) {
					throw new SqlException("42000", "The statement has no SQL text.");
				}
				statement = jdbc().prepareStatement(sql);
				statement.setQueryTimeout(timeout);
			}
			return statement;
		}

		@Override
		public void setTimeout(int seconds) {
			this.timeout = Math.max(0, seconds);
		}

		void cancel() throws SQLException {
			if (statement != null) {
				statement.cancel();
			}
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

	/** The result of a statement on the cache database. */
	private static final class JdbcResult implements Connection2 {

		private final ResultSet rs;
		private final int updateCount;
		private ColumnInfo[] columns;

		JdbcResult(ResultSet rs, int updateCount) {
			this.rs = rs;
			this.updateCount = updateCount;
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
			return ViewExecutor.convert(rs.getObject(column + 1), sqlType);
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
