package ValdeRo;

/**
 * The log lines of one query the engine executes (ExecModel.getLog gives it): what it pushes to
 * the source, what it runs itself and what went another way than planned, each written to the
 * connection's log under the Execution category from the Verbosity of its LogLevel on.
 */
public class QueryLog
{
	private final Logger2 logger;
	private final LogCategory category;

	/**
	 * @param logger the connection's log, or null when nothing is logged
	 * @param connectionName the name of the connection the lines are tagged with, or null
	 */
	public QueryLog(Logger2 logger, String connectionName)
	{
		this.logger = logger;
		this.category = LogCategory.EXECUTION.getTag(connectionName);
	}

	/** Writes a line from the Verbosity of its level on. */
	public void log(String message, LogLevel level)
	{
		if (logger != null && logger.isEnabledFor(level.getLevel(), category))
			logger.log(level.getLevel(), category, message);
	}

	/** Writes what the engine does (LogLevel.INFO). */
	public void log(String message)
	{
		log(message, LogLevel.INFO);
	}

	/** Writes what the engine does with a query, and the query's SQL text as detail (LogLevel.COMMENTS). */
	public void log(Node query, String message)
	{
		log(message, LogLevel.INFO);
		log("Query: " + query, LogLevel.COMMENTS);
	}

	/** Writes the command the engine pushes to the source (LogLevel.ACTION). */
	public void logCommand(Object command)
	{
		log("Pushing command: " + command, LogLevel.ACTION);
	}
}
