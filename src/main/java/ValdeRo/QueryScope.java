package ValdeRo;

/**
 * A query seen as a scope of names: the names of its tables and columns, and through its parent
 * the scopes of the queries it is nested in. A sub-query sees the names of its enclosing
 * scopes.
 */
public class QueryScope extends QueryNode {

	private QueryScope parent;

	/**
	 * Creates a scope.
	 *
	 * @param parent the scope of the enclosing query, or null for a top-level query
	 */
	public QueryScope(QueryScope parent) {
		super(parent == null ? null : parent.getEscaper());
		this.parent = parent;
	}

	/**
	 * Returns the scope of the enclosing query, or null.
	 */
	public QueryScope getParent() {
		return parent;
	}

	/**
	 * Returns the table of the query of this scope, else of the nearest enclosing one; null if
	 * none has a table.
	 */
	public TableName getCurrentTable() {
		for (QueryScope s = this; s != null; s = s.parent) {
			if (s.getTable() != null) {
				return s.getTable();
			}
		}
		return null;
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
	 * Takes the parts of another scope (its parent included) or query.
	 *
	 * @param source the scope, query or statement to copy
	 */
	@Override
	protected void copyFrom(ColumnDefault source) {
		if (source instanceof QueryNode) {
			copyFrom((QueryNode) source);
		}
		else {
			super.copyFrom(source);
		}
		if (source instanceof QueryScope) {
			this.parent = ((QueryScope) source).parent;
		}
	}
}
