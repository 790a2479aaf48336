package ValdeRo;

/**
 * A query that ExecModel executes for a statement: the statement's own query or one derived from
 * it (a part of a join, a sub-query, a rewritten query), each one knowing the query it was made
 * for, up to the statement.
 */
public interface ExecutableQuery extends DatabaseConnection2
{
	/** Returns the statement or executable query this one was made for. */
	DatabaseConnection2 getParent();

	/** Tells whether the query was derived from another executable query. */
	boolean isDerived();

	/** Returns the parameters (expected columns) the query runs with. */
	ColumnList getFetchSize();

	/**
	 * Returns the binding of a table whose rows the query shares among the aliases that read it,
	 * or null when it shares none for that table.
	 *
	 * @param table the name of the table
	 */
	ResultBinding findBinding(String table);
}
