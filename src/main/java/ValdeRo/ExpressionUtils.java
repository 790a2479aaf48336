package ValdeRo;

/**
 * Helpers of the join rewrites for the conditions and expressions they move.
 */
final class ExpressionUtils {

	private ExpressionUtils() {
	}

	/**
	 * Tells whether a condition of a join must stay in the ON clause: there is none, it is an
	 * OR (its sides cannot move apart), or it is a condition the rewrite does not know (kept as
	 * text). A comparison, a range test and the sides of an AND may move into the WHERE clause.
	 *
	 * @param condition the condition, or null
	 */
	static boolean isRetained(AbstractStatement condition) {
		if (condition instanceof BinaryPredicate) {
			return ((BinaryPredicate) condition).getOperator() == LogicalOperator.Or;
		}
		return !(condition instanceof BetweenPredicate);
	}

	/**
	 * Tells whether a comparison or range test of a join must stay in the ON clause: never,
	 * unless there is none.
	 *
	 * @param condition the comparison, or null
	 */
	static boolean isRetained(BetweenPredicate condition) {
		return condition == null;
	}

	/**
	 * Rewrites an expression with a rule (see {@link ExpressionRewriter#rewrite}).
	 *
	 * @param expression the expression
	 * @param aggregation the aggregation the expression stands in, or null
	 * @param rule the rule
	 * @return the expression that replaces it (the same one if nothing changes)
	 */
	static Expression rewrite(Expression expression, Expression aggregation, RewriteRule rule) {
		return ExpressionRewriter.rewrite(expression, aggregation, rule);
	}
}
