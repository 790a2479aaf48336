package ValdeRo;

/**
 * The batch of a connection (JDBC addBatch, executeBatch) under the names that the auth layers
 * pass it on with: the same operations as the batch methods of {@link IConnection3}, which gives
 * them to every connection that has those.
 */
public interface BatchOperations
{
	/** Adds a statement without parameters to the batch (addToBatch). */
	void execute(DatabaseConnection2 statement, QueryText query) throws Exception;

	/** Adds an execution of a statement with its parameter values to the batch (addBatchEntry). */
	void execute(DatabaseConnection2 statement, QueryText query, ColumnList values) throws Exception;

	/** Empties the batch (clearBatch). */
	void finish() throws Exception;

	/** Runs the batch and returns the number of rows each execution changed (executeBatch). */
	int[] getCounts() throws Exception;

	/** Returns the number of rows an execution of the batch changed (getBatchUpdateCount). */
	int getStatus(int index) throws Exception;

	/** Returns the error of an execution of the batch, or null if it succeeded (getBatchError). */
	Exception getError(int index) throws Exception;

	/** Returns the number of executions in the batch (getBatchSize). */
	int getCount() throws Exception;

	/** Returns the query as a SqlQuery: itself when it is one, else a SqlQuery of its statement. */
	static SqlQuery asSqlQuery(QueryText query)
	{
		return query instanceof SqlQuery ? (SqlQuery) query : new SqlQuery(query.getStatement());
	}
}
