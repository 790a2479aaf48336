package ValdeRo;

/**
 * A table that a statement defines for itself (see {@link TableDefinition}), once its query is
 * resolved: the table resolver puts it as the source of each table name that refers to it.
 */
public class DefinedTable extends Node {

	/** The resolved query of the table. */
	private final SelectStatement query;

	/** Whether the table is referenced while its own definition is resolved (recursive). */
	private final boolean shared;

	/**
	 * Creates a resolved table.
	 *
	 * @param query the resolved query of the table
	 * @param name the name the table is referred to by
	 * @param shared whether the query refers to the table itself, so that its rows are shared
	 *        between the references instead of each reference running the query
	 */
	public DefinedTable(SelectStatement query, String name, boolean shared) {
		super(name, (String) null, true);
		this.query = query;
		this.shared = shared;
	}

	/** Returns the resolved query of the table. */
	public SelectStatement getQuery() {
		return query;
	}

	/** Tells whether the query refers to the table itself (its rows are shared). */
	public boolean isShared() {
		return shared;
	}

	/** Returns the SQL text of the table: its query in parentheses. */
	@Override
	public String toSql() {
		return "(" + sqlOf(query) + ")";
	}
}
