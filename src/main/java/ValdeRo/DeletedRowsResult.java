package ValdeRo;

/**
 * The outcome of a transfer of rows into the cache: the number of rows inserted, updated or
 * deleted there, and the error that stopped the transfer, when one did and the rows that were
 * transferred before it were kept (commit on error).
 */
public class DeletedRowsResult {

	/** The number of rows that the transfer inserted, updated or deleted. */
	public int affectedRows;

	/** The error that stopped the transfer, or null. */
	public Exception error;

	/** Creates the outcome of a transfer that changed no row. */
	public DeletedRowsResult() {
	}

	/**
	 * Creates the outcome of a transfer.
	 *
	 * @param affectedRows the number of rows changed
	 * @param error the error that stopped the transfer, or null
	 */
	public DeletedRowsResult(int affectedRows, Exception error) {
		this.affectedRows = affectedRows;
		this.error = error;
	}
}
