package ValdeRo;

/**
 * A query of the tree as a source of rows: a SELECT, a set operation of two queries, or any other
 * statement node (every {@link QueryNode} is one). It tells how many rows it is limited to and
 * the nodes under it that the statement binds (its parameter markers).
 */
public interface RowRange
{
	/**
	 * Returns the row limit of the query, or -1 for none.
	 */
	int getLimit();

	/**
	 * Returns the parameter markers of the query, in the order they appear (empty if it has none).
	 */
	ColumnDefinitions<Expression> getChildren();
}
