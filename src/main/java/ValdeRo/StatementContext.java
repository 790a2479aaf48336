package ValdeRo;

/**
 * The options of a statement that the live connection runs (the {@link Element} that
 * PgConnection2.runQuery takes): its query, its name (the command tag, and the key by which it is
 * cancelled), its cursor name, its fetch size, whether its result scrolls back.
 */
abstract class StatementContext implements Element, SourceStatement
{
	private QueryText statement;
	private String name;
	private String cursorName = "";
	private int fetchSize;
	private boolean scrollable;
	private boolean closed;
	private Element delegate;
	private Connection3 owner;

	/**
	 * Creates the context of a statement.
	 *
	 * @param statement the query, or null
	 * @param name the name of the statement
	 */
	protected StatementContext(QueryText statement, String name)
	{
		this.statement = statement;
		this.name = name == null ? "" : name;
	}

	@Override
	public QueryText getStatement()
	{
		return statement;
	}

	/** Sets the query of the statement. */
	public void setStatement(QueryText statement)
	{
		this.statement = statement;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setName(String name)
	{
		this.name = name == null ? "" : name;
	}

	@Override
	public Element getDelegate()
	{
		return delegate;
	}

	@Override
	public void setDelegate(Element delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * Tells whether the statement belongs to the given element of the connection (the one that
	 * is active), through its owner or its delegate.
	 */
	@Override
	public boolean matches(Connection3 connection)
	{
		if (connection == null)
			return false;
		if (owner == connection)
			return true;
		return delegate != null && delegate != this && delegate.matches(connection);
	}

	/**
	 * Returns the columns of a table as the connection the statement belongs to describes them
	 * (none when the statement belongs to no connection).
	 *
	 * @param catalog the catalog, or null
	 * @param schema the schema, or null
	 * @param table the table
	 * @throws Exception if the connection cannot describe the table
	 */
	public ColumnSpec[] getColumns(String catalog, String schema, String table) throws Exception
	{
		return owner == null ? new ColumnSpec[0] : owner.getColumns(catalog, schema, table, null);
	}

	/** Sets the element of the connection the statement belongs to. */
	public void setOwner(Connection3 owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean isClosed()
	{
		return closed;
	}

	/** Marks the statement closed. */
	public void setClosed(boolean closed)
	{
		this.closed = closed;
	}

	/** Returns the fetch size of the statement (0: all the rows at once). */
	@Override
	public int getPriority()
	{
		return fetchSize;
	}

	/** Sets the fetch size of the statement. */
	public void setFetchSize(int fetchSize)
	{
		this.fetchSize = Math.max(0, fetchSize);
	}

	/** Returns the name of the statement's cursor ("" for none). */
	@Override
	public String getLabel()
	{
		return cursorName;
	}

	/** Sets the name of the statement's cursor. */
	public void setCursorName(String cursorName)
	{
		this.cursorName = cursorName == null ? "" : cursorName;
	}

	/**
	 * Tells whether the statement has a parsed tree without error (so that its tree may be read
	 * and rewritten, as the batches do).
	 */
	@Override
	public boolean isDirty()
	{
		return statement != null && statement.getError() == null && statement.getStatement() != null;
	}

	/** Tells whether the result of the statement scrolls back. */
	@Override
	public boolean isReady()
	{
		return scrollable;
	}

	/** Sets whether the result of the statement scrolls back. */
	public void setScrollable(boolean scrollable)
	{
		this.scrollable = scrollable;
	}
}
