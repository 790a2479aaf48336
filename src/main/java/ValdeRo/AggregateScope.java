package ValdeRo;

/**
 * The scope in which a rewrite action works on a query, under the name that the join rewriters
 * give it: the query, and the scope of the enclosing query inside a sub-query.
 */
public class AggregateScope extends RewriteScope {

	/**
	 * Creates a scope.
	 *
	 * @param parent the scope of the enclosing query, or null at the top
	 * @param query the query of the scope, or null
	 */
	public AggregateScope(AggregateScope parent, QueryNode query) {
		super(parent, query);
	}

	/**
	 * Returns the scope of a sub-query of this scope's query.
	 *
	 * @param subquery the sub-query
	 */
	public AggregateScope forSubquery(QueryNode subquery) {
		return new AggregateScope(this, subquery);
	}
}
