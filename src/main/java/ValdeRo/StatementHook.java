package ValdeRo;

/**
 * The batches of a connection (JDBC addBatch, executeBatch) under the names the OAuth layer's
 * file gives them: the batch methods of {@link IConnection3} (addToBatch, addBatchEntry,
 * clearBatch, executeBatch, getBatchUpdateCount, getBatchError, getBatchSize).
 */
public interface StatementHook
{
	/** Adds a statement without parameters to the batch. */
	void a(DatabaseConnection2 statement, SqlQuery sqlCommand) throws Exception;

	/** Adds an execution of a statement with its parameter values to the batch. */
	void a(DatabaseConnection2 statement, SqlQuery sqlCommand, ColumnList values) throws Exception;

	/** Empties the batch. */
	void a() throws Exception;

	/** Runs the batch and returns the number of rows each execution changed. */
	int[] b() throws Exception;

	/** Returns the number of rows an execution of the batch changed. */
	int a(int index);

	/** Returns the error of an execution of the batch, or null if it succeeded. */
	Exception b(int index);

	/** Returns the number of executions in the batch. */
	int c();
}
