package ValdeRo;

/**
 * A clause of a query: the part of the statement an expression stands in (the constants
 * NONE, WHERE, GROUPBY, HAVING, ORDERBY), and for a clause attached to a table name, the
 * condition it holds.
 */
public final class QueryClause {

	/** No particular clause (the select list, the FROM). */
	public static final QueryClause NONE = new QueryClause("NONE", null);

	/** The WHERE clause. */
	public static final QueryClause WHERE = new QueryClause("WHERE", null);

	/** The GROUP BY clause. */
	public static final QueryClause GROUPBY = new QueryClause("GROUP BY", null);

	/** The HAVING clause. */
	public static final QueryClause HAVING = new QueryClause("HAVING", null);

	/** The ORDER BY clause. */
	public static final QueryClause ORDERBY = new QueryClause("ORDER BY", null);

	private final String keyword;

	private final Expression condition;

	/**
	 * Creates a clause.
	 *
	 * @param keyword the keyword that opens it (as WHERE)
	 * @param condition the condition it holds, or null
	 */
	public QueryClause(String keyword, Expression condition) {
		this.keyword = keyword;
		this.condition = condition;
	}

	/** Returns the keyword that opens the clause. */
	public String getKeyword() {
		return keyword;
	}

	/** Returns the condition of the clause, or null. */
	public Expression getCondition() {
		return condition;
	}

	/**
	 * Returns the same kind of clause holding another condition.
	 *
	 * @param newCondition the condition
	 */
	public QueryClause withCondition(Expression newCondition) {
		return new QueryClause(keyword, newCondition);
	}

	@Override
	public String toString() {
		return condition == null ? keyword : keyword + " " + condition.getText();
	}
}
