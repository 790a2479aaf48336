package ValdeRo;

/**
 * A {@link RewriteRule} that names its test canRewrite: the rule applies to the expressions
 * it can rewrite.
 */
public interface ExpressionRewriteRule extends RewriteRule {

	/**
	 * Tells whether the rule applies to an expression.
	 *
	 * @param expr the expression
	 * @param aggregation the aggregate that holds it, or null
	 */
	boolean canRewrite(Expression expr, Expression aggregation);

	/**
	 * Tells whether the rule applies to an expression (as canRewrite).
	 */
	@Override
	default boolean matches(Expression expr, Expression aggregation) {
		return canRewrite(expr, aggregation);
	}
}
