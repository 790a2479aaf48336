package ValdeRo;

/**
 * A query that the engine runs for itself (as a metadata or cache lookup): its statement and
 * the columns it asks for (empty for all the columns of the statement).
 */
public class QuerySpec {

	private final QueryText query;
	private final ColumnList columns;

	/**
	 * Creates the query.
	 *
	 * @param query the statement
	 * @param columns the columns asked for; null stands for none given
	 */
	public QuerySpec(QueryText query, ColumnList columns) {
		this.query = query;
		this.columns = columns == null ? new ColumnList() : columns;
	}

	/** Returns the statement. */
	public QueryText getQuery() {
		return query;
	}

	/** Returns the columns asked for. */
	public ColumnList getColumns() {
		return columns;
	}
}
