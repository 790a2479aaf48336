package ValdeRo;

/**
 * The scope a statement is rewritten and run in by a {@link StatementExecutor3}: the scope of
 * its top-level query, which the results of the statement go to.
 */
public class ResultTarget extends RewriteParameters {

	/**
	 * Creates the scope of a statement.
	 *
	 * @param query the top-level query of the statement
	 */
	public ResultTarget(QueryNode query) {
		super(query);
	}
}
