package ValdeRo;

/**
 * An item of ORDER BY: the expression, the direction, whether NULL values sort first, and
 * whether the order follows a collation of its own (COLLATE) rather than the column's.
 */
public class TableItem extends Expression {

	private final Expression expression;
	private final SortOrder direction;
	private final boolean nullsFirst;
	private final boolean collation;

	/**
	 * Creates an item.
	 *
	 * @param expression the expression to sort by
	 * @param direction the direction (Asc if null)
	 * @param nullsFirst whether NULL values sort first (NULLS FIRST)
	 * @param collation whether the order follows a collation of its own
	 */
	public TableItem(Expression expression, SortOrder direction, boolean nullsFirst, boolean collation) {
		this.expression = expression;
		this.direction = direction == null ? SortOrder.Asc : direction;
		this.nullsFirst = nullsFirst;
		this.collation = collation;
	}

	/**
	 * Returns the expression to sort by.
	 */
	public Expression getExpression() {
		return expression;
	}

	/**
	 * Returns the direction.
	 */
	public SortOrder getDirection() {
		return direction;
	}

	/**
	 * Tells whether NULL values sort first.
	 */
	public boolean getNulls() {
		return nullsFirst;
	}

	/**
	 * Tells whether the order follows a collation of its own.
	 */
	public boolean getCollation() {
		return collation;
	}

	/**
	 * Returns the SQL text: expression ASC|DESC [NULLS FIRST].
	 */
	@Override
	public String toSql() {
		return sqlOf(expression) + (direction == SortOrder.Desc ? " DESC" : " ASC") + (nullsFirst ? " NULLS FIRST" : "");
	}
}
