package ValdeRo;

/**
 * Rewrites the IS [NOT] DISTINCT FROM comparisons of a statement for a source that lacks them:
 * a IS NOT DISTINCT FROM b becomes (a = b OR (a IS NULL AND b IS NULL)), and
 * a IS DISTINCT FROM b becomes NOT (a IS NOT DISTINCT FROM b).
 */
final class DistinctFromChecker extends QueryRewriter {

	/**
	 * Rewrites the comparisons of a statement in place.
	 *
	 * @param query the statement
	 * @throws Exception if the rewrite fails
	 */
	public void check(QueryText query) throws Exception {
		ColumnDefault statement = query == null ? null : query.getStatement();
		if (statement != null) {
			rewriteStatement(statement);
		}
	}

	@Override
	protected Expression rewriteExpression(Expression expression) throws Exception {
		if (expression instanceof NotPredicate) {
			NotPredicate not = (NotPredicate) expression;
			Expression inner = not.getInner() == null ? null : rewriteExpression(not.getInner());
			return inner == not.getInner() ? not : new NotPredicate(inner);
		}
		Expression e = super.rewriteExpression(expression);
		if (e instanceof BetweenPredicate) {
			BetweenPredicate p = (BetweenPredicate) e;
			if (p.getOperator() == ComparisonOperator.NOT_DISTINCT_FROM) {
				return notDistinct(p.getLeft(), p.getRight());
			}
			if (p.getOperator() == ComparisonOperator.DISTINCT_FROM) {
				return new NotPredicate(notDistinct(p.getLeft(), p.getRight()));
			}
		}
		return e;
	}

	/**
	 * Returns (a = b OR (a IS NULL AND b IS NULL)).
	 */
	private static AbstractStatement notDistinct(Expression a, Expression b) {
		AbstractStatement equal = new BetweenPredicate(a, ComparisonOperator.EQUAL, b);
		AbstractStatement bothNull = new BinaryPredicate(isNull(a), LogicalOperator.And, isNull(b));
		return new BinaryPredicate(equal, LogicalOperator.Or, bothNull);
	}

	/**
	 * Returns e IS NULL.
	 */
	private static AbstractStatement isNull(Expression e) {
		return new BetweenPredicate(e, ComparisonOperator.IS, new Expression("NULL", null));
	}
}
