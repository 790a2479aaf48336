package ValdeRo;

/**
 * A comparison: left operator right (=, &lt;&gt;, &lt;, LIKE, IN, IS [NOT] NULL, IS [NOT] DISTINCT
 * FROM, ...), and the range test left [NOT] BETWEEN [SYMMETRIC] range. An operator of no
 * {@link ComparisonOperator} constant is kept as text (CUSTOM). The additional operand is the
 * third operand of the operators that take one (the ESCAPE of LIKE, the upper bound of a range).
 */
public class BetweenPredicate extends AbstractStatement {

	private final Expression left;
	private final ComparisonOperator operator;
	private final String operatorText;
	private final Expression right;
	private final Expression additional;
	private final boolean negated;
	private final boolean symmetric;

	/**
	 * Creates a comparison.
	 *
	 * @param left the left operand
	 * @param operator the operator
	 * @param right the right operand
	 */
	public BetweenPredicate(Expression left, ComparisonOperator operator, Expression right) {
		this(left, operator, null, right, null);
	}

	/**
	 * Creates a comparison.
	 *
	 * @param left the left operand
	 * @param operator the operator (CUSTOM for one given as text)
	 * @param operatorText the operator as written, or null for the text of the operator
	 * @param right the right operand
	 * @param additional the third operand (ESCAPE of LIKE, upper bound), or null
	 */
	public BetweenPredicate(Expression left, ComparisonOperator operator, String operatorText, Expression right,
			Expression additional) {
		this.left = left;
		this.operator = operator == null ? ComparisonOperator.NONE : operator;
		this.operatorText = operatorText != null ? operatorText : textOf(this.operator);
		this.right = right;
		this.additional = additional;
		this.negated = false;
		this.symmetric = false;
	}

	/**
	 * Creates the range test left [NOT] BETWEEN [SYMMETRIC] range.
	 *
	 * @param left the tested operand
	 * @param negated whether the test is NOT BETWEEN
	 * @param symmetric whether the bounds may come in any order (SYMMETRIC)
	 * @param range the range: the two bounds joined by AND
	 */
	public BetweenPredicate(Expression left, boolean negated, boolean symmetric, Expression range) {
		this.left = left;
		this.operator = ComparisonOperator.CUSTOM;
		this.operatorText = "BETWEEN";
		this.right = range;
		this.additional = null;
		this.negated = negated;
		this.symmetric = symmetric;
	}

	/**
	 * Returns the left operand.
	 */
	public Expression getLeft() {
		return left;
	}

	/**
	 * Returns the left operand (as getLeft).
	 */
	public Expression getLeftExpression() {
		return left;
	}

	/**
	 * Returns the right operand.
	 */
	public Expression getRight() {
		return right;
	}

	/**
	 * Returns the right operand (as getRight).
	 */
	public Expression getRightExpression() {
		return right;
	}

	/**
	 * Returns the value the left operand is compared with: the right operand.
	 */
	@Override
	public Expression getValue() {
		return right;
	}

	/**
	 * Returns the third operand, or null.
	 */
	public Expression getAdditionalOperand() {
		return additional;
	}

	/**
	 * Returns the operator.
	 */
	public ComparisonOperator getOperator() {
		return operator;
	}

	/**
	 * Returns the operator as SQL text (=, &gt;=, LIKE, NOT IN, IS DISTINCT FROM, BETWEEN, ...).
	 */
	public String getOperatorText() {
		return operatorText;
	}

	/**
	 * Tells whether the test is negated (NOT BETWEEN).
	 */
	public boolean isNegated() {
		return negated;
	}

	/**
	 * Tells whether the range test is SYMMETRIC.
	 */
	public boolean isSymmetric() {
		return symmetric;
	}

	/**
	 * Returns the name of the column the left operand refers to, or null if it is no column.
	 */
	public String getColumnName() {
		return left instanceof ReferenceNode ? ((ReferenceNode) left).getName() : null;
	}

	@Override
	public boolean isConstant() {
		return (left == null || left.isConstant()) && (right == null || right.isConstant())
				&& (additional == null || additional.isConstant());
	}

	/**
	 * Tells whether the comparison can be resolved: its operands can.
	 *
	 * @param databaseBacked whether the rows come from the database
	 */
	@Override
	public boolean resolveFlag(boolean databaseBacked) {
		return BinaryPredicate.resolves(left, databaseBacked) && BinaryPredicate.resolves(right, databaseBacked)
				&& BinaryPredicate.resolves(additional, databaseBacked);
	}

	/**
	 * Returns a cursor over the rows of the comparison: a condition has none of its own.
	 */
	@Override
	public ResultCursor openCursor(boolean keysetCursor) {
		return BinaryPredicate.noRows();
	}

	/**
	 * Lets a visitor see the comparison and its operands.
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
		if (additional != null) {
			additional.accept(visitor);
		}
	}

	/**
	 * Returns the SQL text of the comparison.
	 */
	@Override
	public String toSql() {
		StringBuilder sb = new StringBuilder();
		if (left != null) {
			sb.append(sqlOf(left)).append(' ');
		}
		if ("BETWEEN".equals(operatorText)) {
			sb.append(negated ? "NOT BETWEEN " : "BETWEEN ").append(symmetric ? "SYMMETRIC " : "");
			if (right instanceof OperatorArgs && "AND".equalsIgnoreCase(((OperatorArgs) right).getOperator())
					&& ((OperatorArgs) right).getLeft() != null) {
				OperatorArgs range = (OperatorArgs) right;
				sb.append(sqlOf(range.getLeft())).append(" AND ").append(sqlOf(range.getRight()));
			}
			else {
				sb.append(sqlOf(right));
			}
			if (additional != null) {
				sb.append(" AND ").append(sqlOf(additional));
			}
			return sb.toString();
		}
		sb.append(operatorText);
		if (right != null) {
			boolean list = operator == ComparisonOperator.IN || operator == ComparisonOperator.NOT_IN;
			String r = sqlOf(right);
			sb.append(' ').append(list && !r.startsWith("(") ? "(" + r + ")" : r);
		}
		if (additional != null) {
			sb.append(operator == ComparisonOperator.LIKE ? " ESCAPE " : " AND ").append(sqlOf(additional));
		}
		return sb.toString();
	}

	/**
	 * Returns the SQL text of an operator.
	 */
	static String textOf(ComparisonOperator operator) {
		switch (operator) {
			case EQUAL:
				return "=";
			case BIGGER_EQUAL:
				return ">=";
			case BIGGER:
				return ">";
			case SMALLER_EQUAL:
				return "<=";
			case SMALLER:
				return "<";
			case NOT_EQUAL:
				return "<>";
			case IS_NOT:
				return "IS NOT";
			case IS:
				return "IS";
			case FALSE:
				return "IS FALSE";
			case TRUE:
				return "IS TRUE";
			case LIKE:
				return "LIKE";
			case IN:
				return "IN";
			case NOT_IN:
				return "NOT IN";
			case CONTAINS:
				return "CONTAINS";
			case DISTINCT_FROM:
				return "IS DISTINCT FROM";
			case NOT_DISTINCT_FROM:
				return "IS NOT DISTINCT FROM";
			default:
				return "";
		}
	}
}
