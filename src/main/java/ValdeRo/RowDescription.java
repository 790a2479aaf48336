package ValdeRo;

/**
 * The cancel state that a bulk statement ({@link StatementBuilder}) reads while it builds its SQL
 * from the rows of a batch: once the run is cancelled, no more rows are taken. The bulk steps
 * ({@link AbstractStatementStep}) give it; {@link CancelToken} and {@link CancellationToken} are
 * the names that the statements that override a build step take it under.
 */
interface RowDescription
{
	/** Tells whether the run was cancelled. */
	boolean isCancelled();
}
