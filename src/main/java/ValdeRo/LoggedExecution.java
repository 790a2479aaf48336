package ValdeRo;

import java.util.concurrent.Callable;

/**
 * Runs a step of a query's execution under its query log: a step that fails is logged (at
 * LogLevel.WARNING) with its error before the error goes on to the caller.
 */
public final class LoggedExecution
{
	private LoggedExecution()
	{
	}

	/**
	 * Runs a step.
	 *
	 * @param log the query's log
	 * @param step the step
	 * @return what the step returns
	 */
	public static <T> T run(QueryLog log, Callable<T> step) throws Exception
	{
		try
		{
			return step.call();
		}
		catch (Exception e)
		{
			log.log("Execution failed: " + e.getMessage(), LogLevel.WARNING);
			throw e;
		}
	}
}
