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

	/** Sets the command type (1: SQL text, 4: a procedure call). */
	public void setCommandType(int commandType)
	{
		this.commandType = commandType;
	}

	/** Sets the execution mode: 0 to run, 2 to describe the result only (see AbstractTask.setMode). */
	public void setBehavior(int behavior)
	{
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

	/** Cancels the run in progress on the data source. */
	public void cancel() throws Exception
	{
		if (session != null)
		{
			session.cancel();
		}
	}
}
