package ValdeRo;

/**
 * Gives the rows that a statement targets (the rows that a DELETE deletes): each row a
 * {@link NodeList} of the {@link LiteralValue}s of the key columns of the table.
 */
public interface RecordSource
{
	/**
	 * Returns the rows of a table that a statement targets.
	 *
	 * @param context the connection
	 * @param table the table
	 * @param query the statement, whose condition selects the rows (none: all the rows)
	 * @return the rows, each a list of the values of the key columns
	 */
	NodeList<Node> fetch(ConnectionProperties context, TableName table, ColumnDefault query) throws Exception;
}
