package ValdeRo;

/**
 * Gives the execution tracer of a query that has none of its own (see ExecModel.getTracer).
 */
public final class TracerFactory
{
	private static final ExecTracer DEFAULT = new ExecTracer();

	private TracerFactory()
	{
	}

	/** Returns the tracer shared by the queries that have none of their own. */
	public static ExecTracer get()
	{
		return DEFAULT;
	}
}
