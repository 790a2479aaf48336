package ValdeRo;

/**
 * A column whose value is a sub-query (a scalar sub-query of a projection), with its alias.
 */
public class NullNode extends Node {

	private final Expression expression;

	/**
	 * Creates the column.
	 *
	 * @param alias the alias of the column, or null
	 * @param expression the sub-query (as an expression)
	 */
	public NullNode(String alias, Expression expression) {
		super(alias, alias, true);
		this.expression = expression;
	}

	/**
	 * Returns the sub-query of the column.
	 */
	@Override
	public Expression getExpression() {
		return expression;
	}

	/**
	 * Returns the sub-query of the column (as getExpression).
	 */
	@Override
	public Expression getValue() {
		return expression;
	}

	/**
	 * Returns the sub-query of the column (as getExpression).
	 */
	@Override
	public Expression getChild() {
		return expression;
	}

	@Override
	public boolean isConstant() {
		return false;
	}

	/**
	 * Returns the SQL text: (query) [AS alias].
	 */
	@Override
	public String toSql() {
		String sql = sqlOf(expression);
		return withAlias(sql.startsWith("(") ? sql : "(" + sql + ")");
	}

	/**
	 * Appends the alias to the SQL text (the name of this node is its alias).
	 */
	@Override
	protected String withAlias(String sql) {
		return hasAlias() ? sql + " AS " + quoteName(getAlias()) : sql;
	}
}
