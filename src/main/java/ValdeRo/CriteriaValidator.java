package ValdeRo;

/**
 * Brings the criteria that hold NOT to the form without it, so that the steps that read
 * comparisons see them: NOT is pushed into the conditions it negates (NOT (a = 1) becomes
 * a &lt;&gt; 1, NOT (a IN (...)) becomes a NOT IN (...), NOT (a IS NULL) becomes a IS NOT NULL,
 * NOT (x AND y) becomes NOT x OR NOT y, NOT NOT x becomes x). Each of these keeps the result
 * of the condition, NULL included. A NOT over a condition of another kind is kept. The WHERE
 * and HAVING conditions of every SELECT of the query are rewritten.
 */
public class CriteriaValidator extends ConditionWalker {

	/**
	 * Rewrites the criteria of a query.
	 *
	 * @param query the query
	 */
	public void validate(QueryText query) {
		if (query != null) {
			rewriteConditions(query.getQuerySpec());
		}
	}

	/**
	 * Returns a condition with its NOTs pushed in (the same object if nothing changed).
	 *
	 * @param condition the condition, or null
	 */
	@Override
	AbstractStatement rewrite(AbstractStatement condition) {
		if (condition instanceof NotPredicate) {
			Expression inner = ((NotPredicate) condition).getInner();
			AbstractStatement negated = negate(inner);
			return negated != null ? negated : condition;
		}
		if (condition instanceof BinaryPredicate) {
			return rewriteSides((BinaryPredicate) condition);
		}
		return condition;
	}

	/**
	 * Returns the negation of a condition without NOT at its top, or null if the condition has
	 * no such form.
	 */
	private AbstractStatement negate(Expression condition) {
		if (condition instanceof NotPredicate) {
			Expression inner = ((NotPredicate) condition).getInner();
			return inner instanceof AbstractStatement ? rewrite((AbstractStatement) inner) : null;
		}
		if (condition instanceof BinaryPredicate) {
			BinaryPredicate binary = (BinaryPredicate) condition;
			LogicalOperator flipped = binary.getOperator() == LogicalOperator.And ? LogicalOperator.Or
					: LogicalOperator.And;
			return new BinaryPredicate(negateOrWrap(binary.getLeft()), flipped, negateOrWrap(binary.getRight()));
		}
		if (condition instanceof BetweenPredicate) {
			BetweenPredicate comparison = (BetweenPredicate) condition;
			ComparisonOperator opposite = opposite(comparison.getOperator());
			if (opposite == null || comparison.getAdditionalOperand() != null) {
				return null;
			}
			return new BetweenPredicate(comparison.getLeft(), opposite, comparison.getRight());
		}
		return null;
	}

	private AbstractStatement negateOrWrap(Expression condition) {
		AbstractStatement negated = negate(condition);
		return negated != null ? negated : new NotPredicate(condition);
	}

	/** Returns the operator that gives the negated result, or null if there is none. */
	private static ComparisonOperator opposite(ComparisonOperator operator) {
		switch (operator) {
			case EQUAL:
				return ComparisonOperator.NOT_EQUAL;
			case NOT_EQUAL:
				return ComparisonOperator.EQUAL;
			case BIGGER:
				return ComparisonOperator.SMALLER_EQUAL;
			case BIGGER_EQUAL:
				return ComparisonOperator.SMALLER;
			case SMALLER:
				return ComparisonOperator.BIGGER_EQUAL;
			case SMALLER_EQUAL:
				return ComparisonOperator.BIGGER;
			case IN:
				return ComparisonOperator.NOT_IN;
			case NOT_IN:
				return ComparisonOperator.IN;
			case IS:
				return ComparisonOperator.IS_NOT;
			case IS_NOT:
				return ComparisonOperator.IS;
			case DISTINCT_FROM:
				return ComparisonOperator.NOT_DISTINCT_FROM;
			case NOT_DISTINCT_FROM:
				return ComparisonOperator.DISTINCT_FROM;
			default:
				return null;
		}
	}
}
