package ValdeRo;

/**
 * A column of a projection given as an expression rather than as a plain column reference
 * (a computed column such as <code>a + b AS total</code>): its alias and the expression it
 * wraps, which is its child.
 */
public class NullMarker extends Node {

	private final Expression expression;

	/**
	 * Creates the column.
	 *
	 * @param alias the alias of the column, or null
	 * @param expression the expression of the column
	 */
	public NullMarker(String alias, Expression expression) {
		super(alias, alias, true);
		this.expression = expression;
	}

	/**
	 * Returns the expression of the column.
	 */
	@Override
	public Expression getExpression() {
		return expression;
	}

	/**
	 * Returns the expression of the column (as getExpression).
	 */
	@Override
	public Expression getChild() {
		return expression;
	}

	@Override
	public String toSql() {
		String sql = expression == null ? "NULL" : expression.toSql();
		return getAlias() == null ? sql : sql + " AS " + quoteName(getAlias());
	}
}
