package ValdeRo;

/**
 * A WHEN branch of a MERGE statement: the action it takes (insert, update, delete) and the
 * extra condition that the branch adds (WHEN MATCHED AND ...), if any. A subclass holds the
 * parts of its action (the values to insert, the assignments to make).
 */
public abstract class MergeClause {

	private final MergeAction action;
	private Expression condition;

	/**
	 * Creates a branch.
	 *
	 * @param action the action of the branch
	 */
	protected MergeClause(MergeAction action) {
		this.action = action;
	}

	/**
	 * Returns the action of the branch.
	 */
	public MergeAction getAction() {
		return action;
	}

	/**
	 * Tells whether the branch runs for the rows that match the target (UPDATE, DELETE), rather
	 * than for the source rows that match none (INSERT).
	 */
	public boolean isMatched() {
		return action != MergeAction.MERGE_INSERT;
	}

	/**
	 * Returns the extra condition of the branch, or null.
	 */
	public Expression getCondition() {
		return condition;
	}

	/**
	 * Sets the extra condition of the branch.
	 *
	 * @param condition the condition, or null for none
	 */
	public void setCondition(Expression condition) {
		this.condition = condition;
	}
}
