package ValdeRo;

/**
 * Runs queries on the metadata tables of a {@link MetadataHelper}: a query reads the table
 * that its FROM names.
 */
public class ExecutionConnection
{
	private final MetadataHelper helper;
	private boolean closed;

	/**
	 * Creates the connection.
	 *
	 * @param helper the metadata tables, by name
	 */
	public ExecutionConnection(MetadataHelper helper)
	{
		this.helper = helper;
	}

	/**
	 * Prepares a query.
	 *
	 * @param query the query
	 * @return the prepared query
	 * @throws SqlException (42S02) when the query names no metadata table
	 */
	public UnbufferedConnection prepare(QueryText query)
	{
		checkOpen();
		TableName name = query.getTable();
		MetadataListBase table = name == null || helper == null ? null : helper.getTable(name.getName());
		if (table == null) {
			throw new SqlException("42S02", "Table not found: " + (name == null ? "(none)" : name.getName()));
		}
		return new UnbufferedConnection(query, table);
	}

	/**
	 * Runs a prepared query.
	 *
	 * @param statement the prepared query
	 * @param parameters its parameter values, or null
	 * @param options the options of the run
	 * @return the rows
	 */
	public Connection2 execute(UnbufferedConnection statement, QueryParameters parameters, int options) throws Exception
	{
		checkOpen();
		if (statement.isClosed()) {
			throw new SqlException("HY010", "The statement is closed.");
		}
		return statement.getTable().list();
	}

	/** Closes the connection; it runs no more queries. */
	public void close()
	{
		closed = true;
	}

	private void checkOpen()
	{
		if (closed) {
			throw new SqlException("08003", "The connection is closed.");
		}
	}
}
