package ValdeRo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The DDL a JDBC data source runs for the cache: making a table with given columns, merging one
 * table's rows into another by key, and the standard SQL type of a column.
 */
public final class TableDdlHelper {

	private TableDdlHelper() {
	}

	/**
	 * Makes a table where it is missing.
	 *
	 * @param con the connection to make it on
	 * @param table the table
	 * @param columns its columns
	 * @param primaryKeys the names of its key columns, or null for the columns marked as keys
	 * @param tableOptions text after the column list (the database's table options), or null
	 * @param options the cache settings, or null
	 */
	public static void createTable(JdbcConnectionBase con, TableName table, ColumnSpec[] columns, List<String> primaryKeys,
			String tableOptions, CacheOptions options) throws Exception {
		Quoting q = con.getDatabaseMetaData();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(con.formatTableName(table)).append(" (");
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < columns.length; i++) {
			sql.append(i > 0 ? ", " : "").append(q.quote(columns[i].getName())).append(' ').append(typeName(columns[i]));
			if (primaryKeys == null ? columns[i].isKey() : primaryKeys.contains(columns[i].getName())) {
				keys.add(q.quote(columns[i].getName()));
			}
		}
		if (!keys.isEmpty()) {
			sql.append(", PRIMARY KEY (").append(String.join(", ", keys)).append(')');
		}
		sql.append(')');
		if (!StringUtils.isNullOrEmpty(tableOptions)) {
			sql.append(' ').append(tableOptions);
		}
		con.execute(new ConnectionContext(new QueryText(sql.toString(), null, QueryType.UNKNOWN), 1), null, 0).close();
	}

	/**
	 * Merges the rows of a table into another: the rows of the destination whose key (its primary
	 * key, else the cache's PrimaryKeys) is in the source are replaced, the others added.
	 */
	public static void mergeTable(JdbcConnectionBase con, TableName source, ColumnSpec[] columns, TableName destination,
			CacheOptions options) throws Exception {
		Quoting q = con.getDatabaseMetaData();
		List<String> keys = new ArrayList<String>();
		for (PrimaryKeyInfo key : con.getPrimaryKeys(destination.getCatalog(), destination.getSchema(), destination.getTable())) {
			keys.add(key.getColumn());
		}
		if (keys.isEmpty() && options != null && !StringUtils.isNullOrEmpty(options.primaryKeys)) {
			for (String k : options.primaryKeys.split(",")) {
				keys.add(k.trim());
			}
		}
		String src = con.formatTableName(source);
		String dest = con.formatTableName(destination);
		StringBuilder names = new StringBuilder();
		for (ColumnSpec column : columns) {
			names.append(names.length() > 0 ? ", " : "").append(q.quote(column.getName()));
		}
		if (!keys.isEmpty()) {
			StringBuilder match = new StringBuilder();
			for (String k : keys) {
				match.append(match.length() > 0 ? " AND " : "").append("S.").append(q.quote(k)).append(" = ").append(dest)
						.append('.').append(q.quote(k));
			}
			run(con, "DELETE FROM " + dest + " WHERE EXISTS (SELECT 1 FROM " + src + " S WHERE " + match + ")");
		}
		run(con, "INSERT INTO " + dest + " (" + names + ") SELECT " + names + " FROM " + src);
	}

	private static void run(JdbcConnectionBase con, String sql) throws Exception {
		con.execute(new ConnectionContext(new QueryText(sql, null, QueryType.UNKNOWN), 1), null, 0).close();
	}

	/** Returns the standard SQL type of a column. */
	public static String typeName(ColumnSpec column) {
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
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return "BLOB";
		default:
			return column.getSize() > 0 && column.getSize() <= 10485760 ? "VARCHAR(" + column.getSize() + ")" : "VARCHAR";
		}
	}
}
