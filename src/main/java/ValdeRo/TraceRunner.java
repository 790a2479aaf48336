package ValdeRo;

import java.util.concurrent.Callable;

/**
 * Runs a step of ExecModel's execution one level deeper in its trace, and traces the error that
 * ends it.
 */
public final class TraceRunner
{
	private TraceRunner()
	{
	}

	/**
	 * Runs a step.
	 *
	 * @param tracer the trace of the query
	 * @param step the step
	 * @return what the step returns
	 */
	public static <T> T run(ExecTracer tracer, Callable<T> step) throws Exception
	{
		tracer.depth++;
		try
		{
			return step.call();
		}
		catch (Exception e)
		{
			tracer.trace("Failed: " + e.getMessage(), LogLevel.WARNING);
			throw e;
		}
		finally
		{
			tracer.depth--;
		}
	}

	/**
	 * Runs a step that fills a collector of results; the collector is closed when the step fails.
	 *
	 * @param tracer the trace of the query
	 * @param collector the collector the step fills
	 * @param step the step
	 * @return what the step returns
	 */
	public static <T> T run(ExecTracer tracer, Connection2 collector, Callable<T> step) throws Exception
	{
		try
		{
			return run(tracer, step);
		}
		catch (Exception e)
		{
			collector.close();
			throw e;
		}
	}
}
