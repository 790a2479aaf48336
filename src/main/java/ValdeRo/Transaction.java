package ValdeRo;

/**
 * The unit of work of a bulk statement on a session of the data source: it runs the statements
 * of the batches, and begins, commits or rolls back a transaction around them.
 */
public class Transaction
{
	private final Connection3 session;
	private boolean active;

	/** Creates the unit of work of a session. */
	public Transaction(Connection3 session)
	{
		this.session = session;
	}

	/** Returns the session that runs the statements. */
	public Connection3 getSession()
	{
		return session;
	}

	/** Tells whether a transaction was begun and not yet committed or rolled back. */
	public boolean isActive()
	{
		return active;
	}

	/** Begins a transaction. */
	public void begin() throws Exception
	{
		session.beginTransaction();
		active = true;
	}

	/** Commits the transaction begun. */
	public void commit() throws Exception
	{
		if (active)
		{
			active = false;
			session.commit();
		}
	}

	/** Rolls back the transaction begun. */
	public void rollback() throws Exception
	{
		if (active)
		{
			active = false;
			session.rollback();
		}
	}

	/**
	 * Runs a statement on the session and returns its update count.
	 *
	 * @param sql the statement
	 * @return the number of rows that it changed
	 */
	public int executeUpdate(String sql) throws Exception
	{
		DatabaseConnection2 prepared = session.connect(new ConnectionContext(QueryText.parse(sql), 1));
		try
		{
			Connection2 result = session.prepare(prepared, new ColumnList(), 0);
			if (result == null)
				return 0;
			try
			{
				while (result.next())
				{
				}
				return Math.max(0, result.getUpdateCount());
			}
			finally
			{
				result.close();
			}
		}
		finally
		{
			prepared.close();
		}
	}

	/**
	 * Runs a query on the session; the caller reads and closes the result.
	 *
	 * @param sql the query
	 */
	public Connection2 executeQuery(String sql) throws Exception
	{
		DatabaseConnection2 prepared = session.connect(new ConnectionContext(QueryText.parse(sql), 1));
		return session.prepare(prepared, new ColumnList(), 0);
	}
}
