package ValdeRo;

public interface Closeable
{
	void close() throws Exception;
	
	public SourceInfo source();

	/**
	 * Returns the executor of the request.
	 */
	AbstractQueryExecutor<?> getHandler();

	/**
	 * Returns the executor of the request (same as getHandler()).
	 */
	default AbstractQueryExecutor<?> getRequest()
	{
		return getHandler();
	}

	/**
	 * Runs the request (same as close()).
	 */
	default void execute() throws Exception
	{
		close();
	}
}
