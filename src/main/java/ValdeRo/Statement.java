package ValdeRo;

/**
 * The base of the statements that other statements run as a step of their own (the CACHE
 * statement runs its query through one): the command type, the behaviour and the time-out are
 * set from outside, and executeQuery(ColumnList) runs it with parameter values.
 */
public abstract class Statement extends AbstractTask
{
	/** The time-out of a run in seconds; 0 for none. */
	protected int timeout;

	/** Whether the statement checks, in validate(), that the feature it needs is licensed. */
	protected boolean checkFeature = true;

	/** Set when the run in progress was cancelled. */
	protected volatile boolean cancelled;

	/** The execution mode last set with setBehavior (0 to run, 2 to describe the result only). */
	protected int behavior;

	/** Sets the command type (1: SQL text, 4: a procedure call). */
	public void setCommandType(int commandType)
	{
		this.commandType = commandType;
	}

	/** Sets the execution mode: 0 to run, 2 to describe the result only (see AbstractTask.setMode). */
	public void setBehavior(int behavior)
	{
		this.behavior = behavior;
		setMode(behavior);
	}

	/** Sets the time-out of a run in seconds; 0 for none. */
	public void setTimeout(int seconds)
	{
		this.timeout = Math.max(0, seconds);
	}

	/** Returns the time-out of a run in seconds; 0 for none. */
	public int getTimeout()
	{
		return timeout;
	}

	/**
	 * Runs the statement with parameter values.
	 *
	 * @param parameters the values, or null for none
	 * @return the result reader
	 */
	public Connection2 executeQuery(ColumnList parameters) throws Exception
	{
		return execute(parameters == null ? new ColumnList() : parameters);
	}

	/** Gets the connections of the run ready: the first step of buildResult(), before executeCore(). */
	public void setupConnection() throws Exception
	{
		// a statement that runs on the connection's own data source needs nothing more
	}

	/** Runs the statement (after setupConnection()): by default as AbstractTask builds the result. */
	public Connection2 executeCore() throws Exception
	{
		return super.buildResult();
	}

	/** Builds the result: setupConnection(), then executeCore(). */
	@Override
	public Connection2 buildResult() throws Exception
	{
		setupConnection();
		return executeCore();
	}

	/** Passes the result of a run on: the step that a statement overrides to look at it. */
	protected Connection2 afterExecute(Connection2 result) throws Exception
	{
		return result;
	}

	@Override
	protected Connection2 wrapResult(Connection2 result) throws Exception
	{
		return super.wrapResult(afterExecute(result));
	}

	/** Sets the connection whose statement this is (the same as setConnection). */
	public void setProperties(ConnectionProperties properties)
	{
		setConnection(properties);
	}

	/** Returns the id of the statement (its task id), as the execution listener gets it. */
	public String getStatementId()
	{
		return getTaskId();
	}

	/** Returns a writer of the SQL text of statements in the dialect of the connection. */
	public StatementTextWriter getSqlWriter()
	{
		return new StatementTextWriter(properties == null ? null : properties.getDialect());
	}

	/**
	 * Binds the statement to a session, a query and its parameter values for a later run (see
	 * QueryExecutor.execute), and returns the session it runs on.
	 *
	 * @param session the session of the data source, or null for the connection's own
	 * @param query the query to run
	 * @param parameters the parameter values, or null to keep those set
	 * @param listener the listener of the run, or null to keep the one set
	 */
	public Connection3 prepare(Connection3 session, QueryText query, ColumnList parameters, Callback listener) throws Exception
	{
		if (session != null)
		{
			this.session = session;
		}
		setQuery(query);
		if (parameters != null)
		{
			setParameters(parameters);
		}
		if (listener != null)
		{
			this.listener = listener;
		}
		return getSession();
	}

	/** Prepares the statement; an error of the preparation comes out unchecked. */
	@Override
	public void prepare()
	{
		try
		{
			super.prepare();
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw ErrorBuilder.toUnchecked(e);
		}
	}

	/**
	 * Runs the statement with its parameters and hands out the handle of the run: the result is
	 * read from the handle (getResult) and closed with it.
	 */
	public CommandHandle executeReader() throws Exception
	{
		ReaderHandle handle = new ReaderHandle(properties, null);
		handle.setResult(executeQuery(parameters));
		return handle;
	}

	/** Cancels the run in progress on the data source. */
	public void cancel() throws Exception
	{
		if (session != null)
		{
			session.cancel();
		}
	}
}
