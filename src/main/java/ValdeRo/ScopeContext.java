package ValdeRo;

/**
 * The scope in which a visitor works on a SELECT: the query, and the scope of the enclosing
 * query inside a sub-query.
 */
public class ScopeContext extends RewriteScope {

	/**
	 * Creates a scope.
	 *
	 * @param parent the scope of the enclosing query, or null at the top
	 * @param query the query of the scope, or null
	 */
	public ScopeContext(ScopeContext parent, QueryNode query) {
		super(parent, query);
	}

	/**
	 * Returns the top-level scope of a SELECT.
	 *
	 * @param select the query
	 */
	public static ScopeContext forSelect(QueryNode select) {
		return new ScopeContext(null, select);
	}

	/**
	 * Returns the scope of a sub-query of this scope's query.
	 *
	 * @param subquery the sub-query
	 */
	public ScopeContext forSubquery(QueryNode subquery) {
		return new ScopeContext(this, subquery);
	}
}
