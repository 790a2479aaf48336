package ValdeRo;

/**
 * Two conditions joined by AND or OR.
 */
public class BinaryPredicate extends AbstractStatement {

	private final Expression left;
	private final LogicalOperator operator;
	private final Expression right;

	/**
	 * Creates the condition.
	 *
	 * @param left the left condition
	 * @param operator AND or OR
	 * @param right the right condition
	 */
	public BinaryPredicate(Expression left, LogicalOperator operator, Expression right) {
		this.left = left;
		this.operator = operator == null ? LogicalOperator.And : operator;
		this.right = right;
	}

	/**
	 * Returns the left condition.
	 */
	public Expression getLeft() {
		return left;
	}

	/**
	 * Returns the right condition.
	 */
	public Expression getRight() {
		return right;
	}

	/**
	 * Returns the operator, AND or OR.
	 */
	public LogicalOperator getOperator() {
		return operator;
	}

	@Override
	public boolean isConstant() {
		return left != null && left.isConstant() && right != null && right.isConstant();
	}

	/**
	 * Tells whether the condition can be resolved: both sides can.
	 *
	 * @param databaseBacked whether the rows come from the database
	 */
	@Override
	public boolean resolveFlag(boolean databaseBacked) {
		return resolves(left, databaseBacked) && resolves(right, databaseBacked);
	}

	/**
	 * Returns a cursor over the rows of the condition: a condition has none of its own.
	 */
	@Override
	public ResultCursor openCursor(boolean keysetCursor) {
		return noRows();
	}

	/**
	 * Lets a visitor see the condition and both sides.
	 */
	@Override
	public void bindParameters(Visitor2 visitor) throws Exception {
		accept(visitor);
	}

	@Override
	public void accept(Visitor2 visitor) throws Exception {
		visitor.visit(this);
		if (left != null) {
			left.accept(visitor);
		}
		if (right != null) {
			right.accept(visitor);
		}
	}

	/**
	 * Returns the SQL text: (left) AND (right).
	 */
	@Override
	public String toSql() {
		return "(" + sqlOf(left) + ") " + operator.toSql() + " (" + sqlOf(right) + ")";
	}

	/**
	 * Tells whether a part of a condition can be resolved: a condition if its resolveFlag says
	 * so, any other expression as the rows are (database-backed or not).
	 */
	static boolean resolves(Expression e, boolean databaseBacked) {
		if (e instanceof AbstractStatement) {
			return ((AbstractStatement) e).resolveFlag(databaseBacked);
		}
		return databaseBacked || e == null || e.isConstant();
	}

	/**
	 * Returns a cursor with no rows.
	 */
	static ResultCursor noRows() {
		return ResultValue.none();
	}
}
