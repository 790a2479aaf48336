package ValdeRo;

/**
 * The batches of a connection (JDBC addBatch, executeBatch), and the connection it delegates to.
 */
public interface IConnection3 extends BatchOperations
{
	/** Adds a statement to the batch (see {@link #addToBatch}). */
	@Override
	default void execute(DatabaseConnection2 statement, QueryText query) throws Exception
	{
		addToBatch(statement, BatchOperations.asSqlQuery(query));
	}

	/** Adds an execution to the batch (see {@link #addBatchEntry}). */
	@Override
	default void execute(DatabaseConnection2 statement, QueryText query, ColumnList values) throws Exception
	{
		addBatchEntry(statement, BatchOperations.asSqlQuery(query), values);
	}

	/** Empties the batch (see {@link #clearBatch}). */
	@Override
	default void finish() throws Exception
	{
		clearBatch();
	}

	/** Runs the batch (see {@link #executeBatch}). */
	@Override
	default int[] getCounts() throws Exception
	{
		return executeBatch();
	}

	/** Returns the rows an execution changed (see {@link #getBatchUpdateCount}). */
	@Override
	default int getStatus(int index)
	{
		return getBatchUpdateCount(index);
	}

	/** Returns the error of an execution (see {@link #getBatchError}). */
	@Override
	default Exception getError(int index)
	{
		return getBatchError(index);
	}

	/** Returns the number of executions (see {@link #getBatchSize}). */
	@Override
	default int getCount()
	{
		return getBatchSize();
	}

	/** Returns the connection this one delegates to, or null when it does the work itself. */
	IConnection3 getDelegate() throws Exception;

	/** Adds a statement without parameters to the batch. */
	void addToBatch(DatabaseConnection2 statement, SqlQuery sqlCommand) throws Exception;

	/** Adds an execution of a statement with its parameter values to the batch. */
	void addBatchEntry(DatabaseConnection2 statement, SqlQuery sqlCommand, ColumnList values) throws Exception;

	/** Empties the batch. */
	void clearBatch() throws Exception;

	/** Runs the batch and returns the number of rows each execution changed. */
	int[] executeBatch() throws Exception;

	/** Returns the number of rows an execution of the batch changed. */
	int getBatchUpdateCount(int index);

	/** Returns the error of an execution of the batch, or null if it succeeded. */
	Exception getBatchError(int index);

	/** Returns the number of executions in the batch. */
	int getBatchSize();
}
