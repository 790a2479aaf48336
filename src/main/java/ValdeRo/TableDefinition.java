package ValdeRo;

/**
 * A table that a statement defines for itself (a WITH name AS (query) item): its name and its
 * query. It is a node, so the statement keeps it among its definitions
 * ({@link ColumnDefault#getDefinitions()}), and the table resolver puts the query in place of
 * each reference to the name.
 */
public class TableDefinition extends Node {

	/** The query of the table. */
	private final Node query;

	/**
	 * Creates a definition.
	 *
	 * @param name the name the table is referred to by
	 * @param query the query of the table
	 */
	public TableDefinition(String name, Node query) {
		super(name, (String) null, true);
		this.query = query;
	}

	/**
	 * Creates the definition of a common table expression.
	 *
	 * @param cte the common table expression
	 */
	public TableDefinition(CteDefinition cte) {
		this(cte.getName(), cte.getQuery());
	}

	/** Returns the query of the table. */
	public Node getQuery() {
		return query;
	}

	/** Returns the SQL text of the definition: name AS (query). */
	@Override
	public String toSql() {
		return quoteName(getName()) + " AS (" + sqlOf(query) + ")";
	}
}
