package ValdeRo;

/**
 * A Statement that runs another task of the engine: what the statement factory makes for a SQL
 * text is a task of its kind (a query, an INSERT...), and a caller that needs a Statement (to
 * set its time-out and behaviour, or to cancel it) gets it through this adapter.
 */
public class TaskStatement extends Statement
{
	/** The task that runs. */
	private final AbstractTask task;

	private TaskStatement(AbstractTask task)
	{
		this.task = task;
	}

	/**
	 * Returns a task as a Statement: itself when it is one, else an adapter.
	 *
	 * @param task the task
	 */
	public static Statement of(AbstractTask task)
	{
		if (task == null)
		{
			throw new SqlException("HY000", "There is no statement to run.");
		}
		return task instanceof Statement ? (Statement) task : new TaskStatement(task);
	}

	/** Returns the task that runs. */
	public AbstractTask getTask()
	{
		return task;
	}

	/** Runs the task with parameter values, in the behaviour set on this statement. */
	@Override
	public Connection2 execute(ColumnList parameters) throws Exception
	{
		task.setMode(behavior);
		return task.execute(parameters);
	}

	@Override
	public void close() throws Exception
	{
		task.close();
	}
}
