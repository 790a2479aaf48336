package ValdeRo;

/**
 * A batch of statements, as the batch INSERT names its methods (add).
 */
public class BatchHandler extends BatchExecutor {

	/**
	 * Creates a batch.
	 *
	 * @param connection the data source that runs the statements
	 */
	public BatchHandler(Connection3 connection) {
		super(connection);
	}

	/** Adds a statement to the batch (same as addBatch). */
	public void add(DatabaseConnection2 handle, SqlQuery query, ColumnList parameters) {
		addBatch(handle, query, parameters);
	}
}
