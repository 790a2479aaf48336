package ValdeRo;

/**
 * A scope of names of a query tree: a query, and through its parent the queries it is nested
 * in. A sub-query sees the names of its enclosing scopes.
 */
public class QueryScope extends ColumnDefault {

	private QueryScope parent;

	/**
	 * Creates a scope.
	 *
	 * @param parent the scope of the enclosing query, or null for a top-level query
	 */
	public QueryScope(QueryScope parent) {
		super(null);
		this.parent = parent;
	}

	/**
	 * Returns the scope of the enclosing query, or null.
	 */
	public QueryScope getParent() {
		return parent;
	}

	/**
	 * Returns the depth of the scope: 0 for a top-level query.
	 */
	public int getDepth() {
		int depth = 0;
		for (QueryScope s = parent; s != null; s = s.parent) {
			depth++;
		}
		return depth;
	}

	/**
	 * Takes the parts of another scope (its parent included).
	 *
	 * @param source the scope (or statement) to copy
	 */
	@Override
	protected void copyFrom(ColumnDefault source) {
		super.copyFrom(source);
		if (source instanceof QueryScope) {
			this.parent = ((QueryScope) source).parent;
		}
	}
}
