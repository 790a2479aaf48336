package ValdeRo;

/**
 * The scope of a rewrite: the query being rewritten, and the scope of the enclosing query
 * inside a sub-query.
 */
public class RewriteScope extends NodeContext {

	/** The query of the scope. */
	private final QueryNode query;

	/**
	 * Creates a scope.
	 *
	 * @param parent the scope of the enclosing query, or null at the top
	 * @param query the query of the scope, or null
	 */
	public RewriteScope(RewriteScope parent, QueryNode query) {
		super(parent);
		this.query = query;
	}

	/**
	 * Returns the top-level scope of a query.
	 *
	 * @param query the query
	 */
	public static RewriteScope forQuery(QueryNode query) {
		return new RewriteScope(null, query);
	}

	/**
	 * Returns the scope of a sub-query of this scope's query.
	 *
	 * @param subquery the sub-query
	 */
	public RewriteScope enter(QueryNode subquery) {
		return new RewriteScope(this, subquery);
	}

	/**
	 * Returns the query of the scope, or null.
	 */
	public QueryNode getQuery() {
		return query;
	}
}
