package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the outcome of the last data change of a connection: the table, the statement, the
 * number of rows it changed and the rows it returned (the RETURNING rows, such as generated
 * keys), which a caller may take as a result of its own.
 */
public class ResultTracker {

	private TableName table;
	private QueryText statement;
	private int affectedCount;
	private ColumnInfo[] columns = new ColumnInfo[0];
	private final List<ResultRow> rows = new ArrayList<ResultRow>();

	/**
	 * Records the result of a statement: its update count, and its rows when it returns some
	 * (they are read here, each as a ResultRow by column name).
	 *
	 * @param table the table the statement changed, or null
	 * @param statement the statement
	 * @param result the result of the run, or null
	 */
	public synchronized void record(TableName table, QueryText statement, Connection2 result) throws Exception {
		this.table = table;
		this.statement = statement;
		this.rows.clear();
		this.columns = new ColumnInfo[0];
		this.affectedCount = 0;
		if (result == null) {
			return;
		}
		if (result.getColumnCount() > 0) {
			ColumnInfo[] cols = result.getColumns();
			this.columns = cols == null ? new ColumnInfo[0] : cols;
			while (result.next()) {
				ResultRow row = new ResultRow();
				for (int i = 0; i < this.columns.length; i++) {
					Object value = result.getValue(i);
					row.set(this.columns[i].getName(), value == null ? null : value.toString());
				}
				rows.add(row);
			}
		}
		int count = result.getCount();
		this.affectedCount = count >= 0 ? count : rows.size();
	}

	/** Returns the rows the last statement returned (empty when it returned none). */
	public synchronized List<ResultRow> getRows() {
		return new ArrayList<ResultRow>(rows);
	}

	/** Returns the number of rows the last statement changed. */
	public synchronized int getAffectedCount() {
		return affectedCount;
	}

	/** Returns the table the last statement changed, or null. */
	public synchronized TableName getTable() {
		return table;
	}

	/** Returns the last statement recorded, or null. */
	public synchronized QueryText getStatement() {
		return statement;
	}

	/**
	 * Returns the rows the last statement returned as a result of their own (generated keys),
	 * and forgets them.
	 */
	public synchronized Connection2 takeResult() {
		Connection2 result = new ViewExecutor(null, null).withData(columns, new ArrayList<Object>(rows)).withCount(affectedCount).build();
		rows.clear();
		return result;
	}
}
