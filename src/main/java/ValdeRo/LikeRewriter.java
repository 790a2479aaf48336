package ValdeRo;

/**
 * Rewrites each LIKE predicate whose pattern is a literal with no wildcard (no % and no _)
 * and no ESCAPE into the equality it stands for: {@code name LIKE 'abc'} becomes
 * {@code name = 'abc'}, which a source can evaluate and index. NOT LIKE and patterns with
 * wildcards or parameters are kept.
 */
public class LikeRewriter extends QueryRewriter {

	/**
	 * Rewrites the LIKE predicates of a statement in place.
	 *
	 * @param query the statement
	 * @return whether the statement changed
	 * @throws Exception if the rewrite fails
	 */
	public boolean apply(SqlQuery query) throws Exception {
		QueryNode body = query.getBody();
		return body != null && rewriteStatement(body);
	}

	@Override
	protected Expression rewriteExpression(Expression expression) throws Exception {
		if (expression instanceof BetweenPredicate) {
			BetweenPredicate p = (BetweenPredicate) expression;
			if (isPlainLike(p)) {
				return new BetweenPredicate(p.getLeft(), ComparisonOperator.EQUAL, p.getRight());
			}
		}
		return super.rewriteExpression(expression);
	}

	/**
	 * Tells whether a predicate is a LIKE with a literal pattern that matches only itself.
	 *
	 * @param p the predicate
	 */
	static boolean isPlainLike(BetweenPredicate p) {
		if (p.getOperator() != ComparisonOperator.LIKE || p.isNegated() || p.getAdditionalOperand() != null) {
			return false;
		}
		String op = p.getOperatorText();
		if (op != null && !"LIKE".equalsIgnoreCase(op.trim())) {
			return false;
		}
		if (!(p.getRight() instanceof TypedLiteral)) {
			return false;
		}
		TypedLiteral pattern = (TypedLiteral) p.getRight();
		if (pattern.isParameter() || pattern.getDataType() != DataType.STRING) {
			return false;
		}
		String text = pattern.getText();
		return text != null && text.indexOf('%') < 0 && text.indexOf('_') < 0;
	}
}
