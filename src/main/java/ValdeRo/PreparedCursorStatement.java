package ValdeRo;

/**
 * A statement prepared on a PostgreSQL connection and kept to run again with other parameter
 * values: each bind runs it with the values given, and the statement then reads the rows of
 * that run (it is the result reader of its last run).
 */
class PreparedCursorStatement implements Connection2
{
	private final String sql;
	private final boolean fetchOnly;
	private final PgConnection2 connection;
	private final Element context;
	private ColumnList parameters;
	private int mode;
	private Connection2 result;
	private Callback callback;
	private boolean released;

	/**
	 * Creates the statement.
	 *
	 * @param sql the SQL text, as it is sent to the server
	 * @param fetchOnly true for a query that returns rows (a SELECT)
	 * @param connection the connection that runs the statement
	 * @param context the statement context (options, time-out, cursor) of the runs
	 */
	public PreparedCursorStatement(String sql, boolean fetchOnly, PgConnection2 connection, Element context)
	{
		this.sql = sql;
		this.fetchOnly = fetchOnly;
		this.connection = connection;
		this.context = context;
	}

	/**
	 * Returns the SQL text of the statement.
	 */
	public String getSqlText()
	{
		return sql;
	}

	/**
	 * Tells whether the statement returns rows: a query, or a statement whose last run returned
	 * columns.
	 */
	public boolean hasPendingRows()
	{
		return fetchOnly || (result != null && result.getColumnCount() > 0);
	}

	/**
	 * Runs the statement with parameter values; the rows of the run are then read through this
	 * statement. The result of the previous run is closed first.
	 *
	 * @param values the parameter values, or null
	 * @param mode the execution mode (0 to run, 2 to describe the result only)
	 * @param reuseCursor true to keep the server cursor open for the next run
	 */
	public void bind(ColumnList values, int mode, boolean reuseCursor) throws Exception
	{
		if (released)
		{
			throw new SqlException("PreparedStatement", "The prepared statement was released.");
		}
		closeResult();
		this.parameters = values;
		this.mode = mode;
		this.result = connection.runQuery(connection, context, sql, values, mode, reuseCursor);
		if (callback != null)
		{
			result.setCallback(callback);
		}
	}

	/**
	 * Runs the statement with the values of the last bind when it has not run since then.
	 *
	 * @return the statement, as the reader of the rows of the run
	 */
	public Connection2 execute() throws Exception
	{
		if (result == null)
		{
			bind(parameters, mode, false);
		}
		return this;
	}

	/**
	 * Returns the columns of the result of the last run.
	 */
	public ColumnSpec[] getColumnDescriptors() throws Exception
	{
		return getColumns();
	}

	private Connection2 current() throws Exception
	{
		execute();
		return result;
	}

	private void closeResult() throws Exception
	{
		Connection2 last = result;
		result = null;
		if (last != null)
		{
			last.close();
		}
	}

	/**
	 * Closes the result of the last run and frees the statement; it cannot run again.
	 */
	@Override
	public void release() throws Exception
	{
		released = true;
		closeResult();
	}

	/**
	 * Closes the result of the last run; the statement stays prepared for the next (the
	 * connection keeps it in its cache), until release().
	 */
	@Override
	public void close() throws Exception
	{
		closeResult();
	}

	@Override
	public boolean next() throws Exception
	{
		return current().next();
	}

	@Override
	public Object getValueAt(int column, int sqlType) throws Exception
	{
		return current().getValueAt(column, sqlType);
	}

	@Override
	public Object getValue(int column) throws Exception
	{
		return current().getValue(column);
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception
	{
		return current().getColumns();
	}

	@Override
	public int getColumnCount()
	{
		return result == null ? 0 : result.getColumnCount();
	}

	@Override
	public int getRowCount() throws Exception
	{
		return current().getUpdateCount();
	}

	@Override
	public boolean hasMoreResults() throws Exception
	{
		return current().hasMoreResults();
	}

	@Override
	public void setCallback(Callback callback)
	{
		this.callback = callback;
		if (result != null)
		{
			result.setCallback(callback);
		}
	}
}
