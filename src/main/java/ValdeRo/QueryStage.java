package ValdeRo;

/**
 * A stage of the chain that a metadata provider passes a query through before it runs it:
 * process() applies the stage's step, then passes the query to the next stage.
 */
public abstract class QueryStage
{
	/** The next stage, or null for the last one. */
	protected final QueryStage next;
	protected ErrorLogger errorLogger;
	protected String name;

	protected QueryStage(QueryStage next)
	{
		this.next = next;
	}

	/** Sets the log of the stages (this one and those after it). */
	public void setErrorLogger(ErrorLogger errorLogger)
	{
		this.errorLogger = errorLogger;
		if (next != null) {
			next.setErrorLogger(errorLogger);
		}
	}

	/** Sets the name that the stages log under (this one and those after it). */
	public void setName(String name)
	{
		this.name = name;
		if (next != null) {
			next.setName(name);
		}
	}

	/**
	 * Applies this stage's step to a query, then the next stages'.
	 */
	public void process(SqlQuery query) throws Exception
	{
		apply(query);
		if (next != null) {
			next.process(query);
		}
	}

	/** The step of the stage. */
	protected abstract void apply(SqlQuery query) throws Exception;

	/** Logs a message of the stage (when there is a log). */
	protected void log(int level, String message)
	{
		if (errorLogger != null) {
			errorLogger.log(level, name, message);
		}
	}
}
