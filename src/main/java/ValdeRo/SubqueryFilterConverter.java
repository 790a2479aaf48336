package ValdeRo;

/**
 * Replaces a sub-query predicate of a query's WHERE clause (x IN (SELECT ...)) by the list of
 * the values its sub-query gave (x IN (v1, v2, ...)).
 */
public class SubqueryFilterConverter extends QueryModifier
{
	private final ExistsPredicate predicate;
	private final BetweenPredicate replacement;

	public SubqueryFilterConverter(ExistsPredicate predicate, BetweenPredicate replacement)
	{
		this.predicate = predicate;
		this.replacement = replacement;
	}

	public boolean apply(SqlQuery query)
	{
		QueryNode root = query.getRoot();
		if (root == null)
			return false;
		AbstractStatement condition = root.getCondition();
		AbstractStatement changed = replace(condition);
		if (changed == condition)
			return false;
		root.setCondition(changed);
		return true;
	}

	private AbstractStatement replace(AbstractStatement condition)
	{
		if (condition == predicate)
			return replacement;
		if (condition instanceof BinaryPredicate)
		{
			BinaryPredicate b = (BinaryPredicate) condition;
			Expression left = b.getLeft() instanceof AbstractStatement ? replace((AbstractStatement) b.getLeft()) : b.getLeft();
			Expression right = b.getRight() instanceof AbstractStatement ? replace((AbstractStatement) b.getRight()) : b.getRight();
			if (left != b.getLeft() || right != b.getRight())
				return new BinaryPredicate(left, b.getOperator(), right);
		}
		return condition;
	}
}
