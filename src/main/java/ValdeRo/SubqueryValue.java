package ValdeRo;

/**
 * A value given by a sub-query (SELECT ... in a SELECT list or a condition): the expression
 * that holds the query.
 */
public class SubqueryValue extends Expression implements DerivedExpression {

	private final SelectQuery query;

	/**
	 * Creates the value of a sub-query.
	 *
	 * @param query the query
	 */
	public SubqueryValue(SelectQuery query) {
		this.query = query;
	}

	/**
	 * Returns the query.
	 */
	public SelectQuery getQuery() {
		return query;
	}

	/**
	 * Returns the query (same as getQuery).
	 */
	public QueryNode getNode() {
		return query;
	}

	@Override
	public String toSql() {
		return "(" + sqlOf(query) + ")";
	}
}
