package ValdeRo;

/**
 * The callbacks of a pass over the criteria of a query: the pass hands each criterion it keeps
 * to {@link #visit(Expression)}.
 */
public interface NodeVisitor {

	/**
	 * Handles one criterion of the query.
	 *
	 * @param criterion the criterion
	 */
	void visit(Expression criterion);
}
