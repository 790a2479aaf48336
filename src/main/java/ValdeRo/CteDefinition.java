package ValdeRo;

/**
 * A common table expression of a WITH clause: its name and its query.
 */
public class CteDefinition {

	private final String name;
	private final QueryNode query;

	/**
	 * Creates a common table expression.
	 *
	 * @param name the name it is referred to by
	 * @param query its query
	 */
	public CteDefinition(String name, QueryNode query) {
		this.name = name;
		this.query = query;
	}

	/** Returns the name the expression is referred to by. */
	public String getName() {
		return name;
	}

	/** Returns the query of the expression. */
	public QueryNode getQuery() {
		return query;
	}
}
