package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The temporary tables of a batch INSERT, kept in the connection's local tables: each target
 * table gets a temporary one (name + "#TEMP") that collects rows before an INSERT ... SELECT
 * moves them, and the results table tells how each row went.
 */
public class BulkHelper {

	/** The table of the results of the rows (the last result of the connection). */
	public static final TableName RESULTS_TABLE = TableName.of(ResultCache.RESULT_KEY);

	private final ResultCache tables;

	/**
	 * Creates a helper over the local tables of a connection.
	 *
	 * @param tables the local tables
	 */
	public BulkHelper(ResultCache tables) {
		this.tables = tables;
	}

	/**
	 * Creates (or replaces) the temporary table of a table, with the columns given.
	 *
	 * @param table the target table
	 * @param columns the columns of the rows
	 */
	public void createTable(TableName table, ColumnInfo[] columns) {
		tables.put(EnvironmentUtils.toTempTable(table), columns);
	}

	/**
	 * Adds a row to the temporary table of a table: the value of each column by its name.
	 *
	 * @param table the target table
	 * @param row the row (a ResultRow)
	 */
	public void addRow(TableName table, ByteStreamReader row) {
		ResultCache.LocalTable temp = tables.get(EnvironmentUtils.toTempTable(table), false);
		if (temp == null) {
			throw new SqlException("42P01", "The temporary table of " + table.getName() + " does not exist.");
		}
		if (!(row instanceof ResultRow)) {
			throw new SqlException("42804", "A row of a bulk INSERT must be a ResultRow.");
		}
		ColumnSpec[] columns = temp.getColumns();
		List<Object> values = new ArrayList<Object>(columns.length);
		for (ColumnSpec column : columns) {
			values.add(((ResultRow) row).getValue(column.getName()));
		}
		temp.addRow(values);
	}

	/**
	 * Drops the rows of a temporary table (of the results table, or of a table's temporary one).
	 */
	public void truncate(TableName table) {
		ResultCache.LocalTable temp = tables.get(isResults(table) ? table : EnvironmentUtils.toTempTable(table), false);
		if (temp != null) {
			temp.truncate();
		}
	}

	/** Drops the temporary table of a table. */
	public void dropTable(TableName table) {
		tables.remove(EnvironmentUtils.toTempTable(table));
	}

	/**
	 * Reads the rows of a table: the results table, or a table's temporary one.
	 */
	public ResultSetHelper read(TableName table) {
		return tables.getResult(isResults(table) ? ResultCache.RESULT_KEY : EnvironmentUtils.toTempTable(table));
	}

	/** Drops the temporary tables of the connection (the results stay). */
	public void close() {
		tables.release();
	}

	private static boolean isResults(TableName table) {
		return table != null && ResultCache.RESULT_KEY.equalsIgnoreCase(table.getName());
	}
}
