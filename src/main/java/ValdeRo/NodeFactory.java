package ValdeRo;

/**
 * Makes the condition nodes that the rewriters put into a query: AND and OR of two
 * conditions (either may be missing) and the equality of two expressions.
 */
public class NodeFactory {

	/**
	 * Returns left AND right; the other one when one of them is null.
	 *
	 * @param left a condition, or null
	 * @param right a condition, or null
	 */
	public AbstractStatement and(AbstractStatement left, AbstractStatement right) {
		if (left == null) {
			return right;
		}
		return right == null ? left : new BinaryPredicate(left, LogicalOperator.And, right);
	}

	/**
	 * Returns left OR right; the other one when one of them is null.
	 *
	 * @param left a condition, or null
	 * @param right a condition, or null
	 */
	public AbstractStatement or(AbstractStatement left, AbstractStatement right) {
		if (left == null) {
			return right;
		}
		return right == null ? left : new BinaryPredicate(left, LogicalOperator.Or, right);
	}

	/**
	 * Returns left = right.
	 *
	 * @param left the left expression
	 * @param right the right expression
	 */
	public AbstractStatement equal(Expression left, Expression right) {
		return new BetweenPredicate(left, ComparisonOperator.EQUAL, right);
	}
}
