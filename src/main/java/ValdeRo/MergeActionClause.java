package ValdeRo;

/**
 * A WHEN branch of a MERGE statement, under the name its update branch uses: the same as
 * {@link MergeClause} (the action of the branch and its extra condition).
 */
public abstract class MergeActionClause extends MergeClause {

	/**
	 * Creates a branch.
	 *
	 * @param action the action of the branch
	 */
	protected MergeActionClause(MergeAction action) {
		super(action);
	}
}
