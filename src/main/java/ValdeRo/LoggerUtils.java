package ValdeRo;

/**
 * Writes a line of the query execution to a connection's log.
 */
public final class LoggerUtils
{
	private LoggerUtils()
	{
	}

	/**
	 * Writes a line to the log in the Execution category.
	 *
	 * @param level the Verbosity from which the line is written
	 * @param message the line
	 * @param logger the log
	 */
	public static void log(int level, String message, Logger2 logger)
	{
		logger.log(level, LogCategory.EXECUTION, message);
	}
}
