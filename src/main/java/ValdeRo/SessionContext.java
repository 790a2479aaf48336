package ValdeRo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The session a visitor pass works for: the rewrite context (catalog, schema, options) and the
 * database connection the visitors may ask about the tables (for example their key columns).
 */
public class SessionContext extends RewriteContext {

	/** The connection to the database, or null. */
	private final Connection connection;

	/** The key columns of the tables looked up so far, by table name in upper case. */
	private final Map<String, Set<String>> keyColumns = new HashMap<String, Set<String>>();

	/**
	 * Creates a session context.
	 *
	 * @param catalog the current catalog, or null
	 * @param schema the current schema, or null
	 * @param options the options of the pass, or null
	 * @param connection the connection to the database, or null
	 */
	public SessionContext(String catalog, String schema, OptionSet options, Connection connection) {
		super(catalog, schema, options);
		this.connection = connection;
	}

	/**
	 * Returns the connection to the database, or null.
	 */
	public Connection getConnection() {
		return connection;
	}

	/**
	 * Tells whether a column is part of the primary key of a table (asked once per table of
	 * the database's metadata; false when there is no connection).
	 *
	 * @param table the table
	 * @param column the column name
	 */
	public boolean isKeyColumn(TableName table, String column) {
		if (table == null || column == null) {
			return false;
		}
		return getKeyColumns(table).contains(column.toUpperCase());
	}

	/**
	 * Returns the names (in upper case) of the key columns of a table.
	 */
	private synchronized Set<String> getKeyColumns(TableName table) {
		String schema = table.getSchema() != null ? table.getSchema() : getSchema();
		String name = table.getName();
		String key = (schema == null ? "" : schema.toUpperCase() + ".") + (name == null ? "" : name.toUpperCase());
		Set<String> columns = keyColumns.get(key);
		if (columns != null) {
			return columns;
		}
		columns = new HashSet<String>();
		if (connection != null && name != null) {
			try {
				DatabaseMetaData meta = connection.getMetaData();
				ResultSet rs = meta.getPrimaryKeys(table.getDatabase() != null ? table.getDatabase() : getCatalog(), schema, name);
				try {
					while (rs.next()) {
						columns.add(rs.getString("COLUMN_NAME").toUpperCase());
					}
				} finally {
					rs.close();
				}
			} catch (SQLException e) {
				// no metadata: no column is known as a key
			}
		}
		keyColumns.put(key, columns);
		return columns;
	}
}
