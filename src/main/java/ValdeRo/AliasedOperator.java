package ValdeRo;

/**
 * A column of a projection made of an operator expression with an alias: (a + b) AS total.
 */
public class AliasedOperator extends Node {

	/** The operator expression of the column. */
	private final Expression operand;

	/**
	 * Creates a column.
	 *
	 * @param alias the alias of the column, or null
	 * @param operand the operator expression
	 */
	public AliasedOperator(String alias, Expression operand) {
		this.operand = operand;
		setAlias(alias);
	}

	/**
	 * Returns the operator expression of the column.
	 */
	public Expression getOperand() {
		return operand;
	}

	@Override
	public Object clone() {
		return new AliasedOperator(getAlias(), operand == null ? null : (Expression) operand.clone());
	}

	/**
	 * Returns the SQL text of the column: the expression, and its alias.
	 */
	@Override
	public String toSql() {
		String sql = sqlOf(operand);
		return hasAlias() ? sql + " AS " + getAlias() : sql;
	}
}
