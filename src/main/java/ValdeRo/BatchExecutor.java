package ValdeRo;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A batch of statements for one data source: prepared statements with their parameter values,
 * run one after another by executeBatch(), each failure kept for its position.
 */
public class BatchExecutor {

	private final Connection3 connection;
	private final List<Object[]> entries = new ArrayList<Object[]>();
	private Exception[] errors = new Exception[0];

	/**
	 * Creates a batch.
	 *
	 * @param connection the data source that runs the statements
	 */
	public BatchExecutor(Connection3 connection) {
		this.connection = connection;
	}

	/**
	 * Adds a statement to the batch; the parameter values are copied.
	 *
	 * @param handle the prepared statement
	 * @param query the statement, for the messages
	 * @param parameters the parameter values, or null
	 */
	public void addBatch(DatabaseConnection2 handle, SqlQuery query, ColumnList parameters) {
		ColumnList copy = new ColumnList();
		if (parameters != null) {
			copy.addAll(parameters);
		}
		entries.add(new Object[] {handle, query, copy});
	}

	/** Returns the number of statements in the batch. */
	public int size() {
		return entries.size();
	}

	/**
	 * Runs the statements of the batch in order and empties it.
	 *
	 * @return the update count of each statement; Statement.EXECUTE_FAILED for one that failed
	 *         (getError tells why)
	 */
	public int[] executeBatch() throws Exception {
		int[] counts = new int[entries.size()];
		errors = new Exception[entries.size()];
		for (int i = 0; i < entries.size(); i++) {
			Object[] entry = entries.get(i);
			Connection2 result = null;
			try {
				result = connection.execute((DatabaseConnection2) entry[0], (ColumnList) entry[2], 0);
				int count = result == null ? 0 : result.getUpdateCount();
				counts[i] = count < 0 ? Statement.SUCCESS_NO_INFO : count;
			} catch (Exception e) {
				counts[i] = Statement.EXECUTE_FAILED;
				errors[i] = e;
			} finally {
				if (result != null) {
					result.close();
				}
			}
		}
		entries.clear();
		return counts;
	}

	/**
	 * Returns why the statement at a position of the last run failed, or null when it did not.
	 */
	public Exception getError(int index) {
		return index >= 0 && index < errors.length ? errors[index] : null;
	}

	/** Empties the batch and forgets the failures of the last run. */
	public void clear() {
		entries.clear();
		errors = new Exception[0];
	}

	/** Closes the batch (empties it); the prepared statements belong to their task. */
	public void close() {
		clear();
	}
}
