package ValdeRo;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

/**
 * A command that changes the rows of a cache table, one statement per row given: the command
 * writes its statement with @p1, @p2... for the values of the row's columns that the mapping
 * takes (mapping[i] = -1: column i is not taken), and runs it for each row.
 */
abstract class BaseCommand {

	/** The cache database the command runs on. */
	protected final BaseDatabase database;

	/** The log of the connection, or null. */
	protected final Logger2 logger;

	/** The number of rows after which the progress is logged (0: not logged). */
	protected final int displaySize;

	/** Creates the command. */
	protected BaseCommand(BaseDatabase database, Logger2 logger, int displaySize) {
		this.database = database;
		this.logger = logger;
		this.displaySize = displaySize;
	}

	/**
	 * Deletes from a table the rows that match the rows given on the columns taken.
	 *
	 * @return the result, its row AffectedRows the number of rows deleted
	 */
	public QueryResult executeDelete(Connection2 connection, TableName tableName, ColumnSpec columns[], Integer mapping[],
			CacheOptions options) throws Exception {
		PreparedStatement ps = prepareStatement(tableName, columns, mapping, options);
		try {
			return executeStatement(ps, connection, columns, mapping, options);
		} finally {
			ps.close();
		}
	}

	/** Writes the command's statement, with @p(i+1) for the value of column i of a row. */
	protected abstract String buildDeleteSql(TableName tableName, ColumnSpec columns[], Integer mapping[],
			CacheOptions options) throws Exception;

	/** Prepares the command's statement on the cache database, its @pN markers as JDBC's ?. */
	protected PreparedStatement prepareStatement(TableName tableName, ColumnSpec columns[], Integer mapping[],
			CacheOptions options) throws Exception {
		String sql = buildDeleteSql(tableName, columns, mapping, options).replaceAll("@p\\d+", "?");
		database.ensureOpen();
		return database.con.prepareStatement(sql);
	}

	/**
	 * Runs the statement for each row (at most options.rowLimit rows where it is above 0), its
	 * parameters the values of the columns the mapping takes, in order.
	 *
	 * @return the result, its row AffectedRows the number of rows changed
	 */
	protected QueryResult executeStatement(PreparedStatement ps, Connection2 connection, ColumnSpec columns[],
			Integer mapping[], CacheOptions options) throws Exception {
		int affected = 0;
		int rows = 0;
		while ((options.rowLimit <= 0 || rows < options.rowLimit) && connection.next()) {
			List<Object> values = new ArrayList<Object>();
			for (int pos = 0; pos < mapping.length; pos++) {
				if (mapping[pos] != -1) {
					int type = columns[mapping[pos]].getType();
					values.add(database.convertValue(connection.getValueAt(pos, type), type, columns[mapping[pos]].getDigits()));
				}
			}
			database.setParameters(ps, values.toArray());
			affected += Math.max(0, ps.executeUpdate());
			rows++;
			if (displaySize > 0 && rows % displaySize == 0 && logger != null) {
				logger.log(3, LogCategory.CACHE, "{0} rows processed.", new Object[] { rows });
			}
		}
		ResultRow row = new ResultRow();
		row.set("AffectedRows", String.valueOf(affected));
		List<ResultRow> result = new ArrayList<ResultRow>();
		result.add(row);
		return new QueryResult("DELETE", null, null, result);
	}

	/** Returns the rows a command's result says it changed. */
	static int affectedRows(QueryResult result) {
		return result.getRows().isEmpty() ? 0 : Integer.parseInt(result.getRows().get(0).get("AffectedRows"));
	}
}
