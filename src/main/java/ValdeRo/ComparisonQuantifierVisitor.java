package ValdeRo;

/**
 * Rewrites the comparisons with a quantified sub-query (x op ANY/SOME/ALL (SELECT ...)) to the
 * forms every server takes: x = ANY (...) becomes x IN (...), x &lt;&gt; ALL (...) becomes
 * x NOT IN (...), and SOME, the same as ANY, is written ANY. The WHERE and HAVING conditions
 * of every SELECT of the query are rewritten, the sub-queries they hold included.
 */
public class ComparisonQuantifierVisitor extends ConditionWalker {

	/**
	 * Rewrites the quantified comparisons of a query.
	 *
	 * @param query the query
	 */
	public void visit(QueryText query) {
		if (query != null) {
			rewriteConditions(query.getQuerySpec());
		}
	}

	/**
	 * Returns a condition with its quantified comparisons rewritten (the same object if
	 * nothing changed).
	 *
	 * @param condition the condition, or null
	 */
	@Override
	AbstractStatement rewrite(AbstractStatement condition) {
		if (condition instanceof BinaryPredicate) {
			return rewriteSides((BinaryPredicate) condition);
		}
		if (condition instanceof NotPredicate) {
			Expression inner = ((NotPredicate) condition).getInner();
			if (inner instanceof AbstractStatement) {
				AbstractStatement rewritten = rewrite((AbstractStatement) inner);
				return rewritten == inner ? condition : new NotPredicate(rewritten);
			}
			return condition;
		}
		if (condition instanceof ExistsPredicate) {
			ExistsPredicate exists = (ExistsPredicate) condition;
			rewriteConditions(exists.getSubquery());
			String quantifier = exists.getQuantifier();
			if (quantifier == null || exists.getOperand() == null) {
				return condition;
			}
			ComparisonOperator operator = exists.getOperator();
			boolean any = "ANY".equalsIgnoreCase(quantifier) || "SOME".equalsIgnoreCase(quantifier);
			if (any && operator == ComparisonOperator.EQUAL) {
				return new ExistsPredicate(exists.getOperand(), ComparisonOperator.IN, null, exists.getSubquery());
			}
			if (!any && "ALL".equalsIgnoreCase(quantifier) && operator == ComparisonOperator.NOT_EQUAL) {
				return new ExistsPredicate(exists.getOperand(), ComparisonOperator.NOT_IN, null, exists.getSubquery());
			}
			if ("SOME".equalsIgnoreCase(quantifier)) {
				return new ExistsPredicate(exists.getOperand(), operator, "ANY", exists.getSubquery());
			}
		}
		return condition;
	}
}
