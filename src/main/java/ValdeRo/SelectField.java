package ValdeRo;

/**
 * A field of the select list that a builder of select statements writes (see
 * {@link AbstractSelectBuilder}): the expression it selects and the name it gets in the result.
 */
public class SelectField implements SelectItem {

	private final Expression expression;
	private final String name;

	/**
	 * Creates a field.
	 *
	 * @param expression the expression the field selects
	 * @param name the name of the field in the result, or null for the text of the expression
	 */
	public SelectField(Expression expression, String name) {
		this.expression = expression;
		this.name = name;
	}

	/**
	 * Creates a field that selects a column.
	 *
	 * @param column the name of the column
	 */
	public SelectField(String column) {
		this(new ReferenceNode(column), column);
	}

	/** Returns the expression the field selects. */
	public Expression getExpression() {
		return expression;
	}

	/** Returns the name of the field in the result. */
	@Override
	public String getName() {
		return name != null ? name : Expression.sqlOf(expression);
	}

	/** Tells whether the field selects a plain column. */
	@Override
	public boolean isColumn() {
		return expression instanceof ReferenceNode;
	}

	/** Returns the SQL text of the field: expression [AS name]. */
	@Override
	public String toString() {
		String sql = Expression.sqlOf(expression);
		return name == null || name.equals(sql) ? sql : sql + " AS " + Expression.quoteName(name);
	}
}
