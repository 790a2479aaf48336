package ValdeRo;

/**
 * A negated condition: NOT (condition).
 */
public class NotPredicate extends AbstractStatement {

	/** The condition that is negated. */
	private final Expression inner;

	/**
	 * Creates NOT (condition).
	 *
	 * @param inner the condition that is negated
	 */
	public NotPredicate(Expression inner) {
		this.inner = inner;
	}

	/**
	 * Returns the condition that is negated.
	 */
	public Expression getInner() {
		return inner;
	}

	/**
	 * Returns the condition that is negated (as getInner).
	 */
	public Expression getOperand() {
		return inner;
	}

	/**
	 * Tells whether the condition can be resolved with its row: it can when its inner
	 * condition can.
	 */
	@Override
	public boolean resolveFlag(boolean databaseBacked) {
		return inner instanceof AbstractStatement && ((AbstractStatement) inner).resolveFlag(databaseBacked);
	}

	/**
	 * Returns a cursor over the rows of the condition: a condition has none of its own.
	 */
	@Override
	public ResultCursor openCursor(boolean keysetCursor) {
		return BinaryPredicate.noRows();
	}

	/**
	 * Lets a visitor see the condition and its inner condition.
	 */
	@Override
	public void bindParameters(Visitor2 visitor) throws Exception {
		accept(visitor);
	}

	@Override
	public void accept(Visitor2 visitor) throws Exception {
		visitor.visit(this);
		if (inner != null) {
			inner.accept(visitor);
		}
	}

	@Override
	public Object clone() {
		return new NotPredicate(inner == null ? null : (Expression) inner.clone());
	}

	/**
	 * Returns the SQL text of the condition.
	 */
	@Override
	public String toSql() {
		return "NOT (" + sqlOf(inner) + ")";
	}
}
