package ValdeRo;

/**
 * What a rewrite pass hands each of its steps: the scope of the statement being rewritten (as
 * {@link ScopeContext}: the query, and the scope of the enclosing query inside a sub-query).
 */
public class RewriteParameters extends ScopeContext {

	/**
	 * Creates the parameters of a pass over a statement.
	 *
	 * @param query the statement (its top-level query), or null
	 */
	public RewriteParameters(QueryNode query) {
		super(null, query);
	}

	/**
	 * Creates the parameters of a pass over a sub-query.
	 *
	 * @param parent the scope of the enclosing query
	 * @param query the sub-query
	 */
	public RewriteParameters(ScopeContext parent, QueryNode query) {
		super(parent, query);
	}
}
