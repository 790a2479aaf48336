package ValdeRo;

/**
 * A node of a projection or a condition made of an operator expression (a + b, -x, a || b), as
 * the rewrite steps see it: the operator, its operands (an {@link OperatorArgs}) and whether a
 * step resolved it. It is an {@link ArgumentNode} whose argument is the operator expression;
 * its name and alias are the alias that the expression was given, if any.
 */
public class OperatorNode extends ArgumentNode {

	private final String operator;

	/**
	 * Creates the node.
	 *
	 * @param operator the operator as SQL text, or null for that of the arguments
	 * @param arguments the operator expression
	 * @param resolved whether a rewrite step resolved the node
	 */
	public OperatorNode(String operator, OperatorArgs arguments, boolean resolved) {
		super(arguments == null ? null : arguments.getAlias(), arguments, true);
		this.operator = operator;
		setResolved(resolved);
	}

	/**
	 * Returns the operator as SQL text (+, -, ||, ...).
	 */
	public String getOperator() {
		OperatorArgs args = getArguments();
		return operator != null || args == null ? operator : args.getOperator();
	}

	/**
	 * Returns the operator expression: the operator and its operands.
	 */
	public OperatorArgs getArguments() {
		return (OperatorArgs) getArgument();
	}

	/**
	 * Returns the left operand, or null for a unary operator.
	 */
	public Expression getLeftOperand() {
		OperatorArgs args = getArguments();
		return args == null ? null : args.getLeft();
	}

	/**
	 * Returns the right operand.
	 */
	public Expression getRightOperand() {
		OperatorArgs args = getArguments();
		return args == null ? null : args.getRight();
	}

	/**
	 * Returns a copy of the node.
	 */
	@Override
	public Object clone() {
		OperatorNode copy = new OperatorNode(operator, getArguments(), isResolved());
		copy.copyFrom(this);
		return copy;
	}

	/**
	 * Returns the SQL text of the node: the operator expression [AS alias].
	 */
	@Override
	public String toSql() {
		OperatorArgs args = getArguments();
		String sql = sqlOf(args == null ? null : args.getExpression());
		return hasAlias() ? sql + " AS " + quoteName(getAlias()) : sql;
	}
}
