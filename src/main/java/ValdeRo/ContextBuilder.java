package ValdeRo;

/**
 * Builds the context in which a rewriter works on a query: the query, the tables its FROM
 * clause reads, and the context of the enclosing query for a nested one.
 */
public class ContextBuilder {

	private final ContextBuilder parent;
	private final ColumnDefault query;

	/**
	 * Creates the context of a top-level statement that is not known yet.
	 */
	public ContextBuilder() {
		this(null, null);
	}

	/**
	 * Creates a context.
	 *
	 * @param parent the context of the enclosing query, or null at the top
	 * @param query the query, or null
	 */
	public ContextBuilder(ContextBuilder parent, ColumnDefault query) {
		this.parent = parent;
		this.query = query;
	}

	/**
	 * Returns the context of a query nested in this context's query.
	 *
	 * @param nested the nested query
	 */
	public ContextBuilder forQuery(ColumnDefault nested) {
		return new ContextBuilder(this, nested);
	}

	/**
	 * Returns the context of the enclosing query, or null at the top.
	 */
	public ContextBuilder getParent() {
		return parent;
	}

	/**
	 * Returns the query of the context, or null.
	 */
	public ColumnDefault getQuery() {
		return query;
	}

	/**
	 * Returns the tables of the query's FROM clause (none when the query has none).
	 */
	public ColumnDefinitions<TableName> getTables() {
		if (query instanceof QueryNode) {
			return ((QueryNode) query).getTables();
		}
		ColumnDefinitions<TableName> tables = new ColumnDefinitions<TableName>();
		if (query != null && query.getTable() != null) {
			tables.add(query.getTable());
		}
		return tables;
	}

	/**
	 * Finds a table of this context or of an enclosing one by its alias or its name.
	 *
	 * @param name the alias or name
	 * @return the table, or null
	 */
	public TableName findTable(String name) {
		for (ContextBuilder c = this; c != null; c = c.parent) {
			for (TableName t : c.getTables()) {
				if (t != null && (name.equalsIgnoreCase(t.getAlias() == null ? "" : t.getAlias())
						|| name.equalsIgnoreCase(t.getName() == null ? "" : t.getName()))) {
					return t;
				}
			}
		}
		return null;
	}
}
