package ValdeRo;

/**
 * A condition that a builder of select statements puts in the WHERE clause it builds (see
 * {@link AbstractSelectBuilder}): a predicate of the query tree, seen as a condition.
 */
public class Condition extends BooleanExpression {

	private final Expression predicate;

	/**
	 * Creates a condition.
	 *
	 * @param predicate the predicate of the condition
	 */
	public Condition(Expression predicate) {
		this.predicate = predicate;
	}

	/** Returns the predicate of the condition. */
	public Expression getPredicate() {
		return predicate;
	}

	/** Tells whether the condition does not depend on any row. */
	@Override
	public boolean isConstant() {
		return predicate == null || predicate.isConstant();
	}

	/** Returns the SQL text of the predicate. */
	@Override
	public String toSql() {
		return sqlOf(predicate);
	}
}
