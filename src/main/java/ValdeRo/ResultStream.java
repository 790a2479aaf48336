package ValdeRo;

/**
 * A request sent on a PostgreSQL connection and the stream of answers it gets: the exchange a
 * flow runs ({@link AbstractResult}).
 */
public interface ResultStream extends SourceInfo, OutboundMessage, QueryCommand
{
	/**
	 * Returns the connection (session) the request runs on.
	 */
	PgConnection2 getSession();

	/**
	 * Returns the name of the request, for the log.
	 */
	String getName();

	/**
	 * Tells whether the request was made in the asynchronous mode.
	 */
	boolean isFinished();

	/**
	 * Returns the request that follows this one, or null.
	 */
	ResultStream getNextResult();

	/**
	 * Marks the request as open again.
	 */
	void resetClosed();

	/**
	 * Tells whether another request follows this one.
	 */
	boolean hasMoreResults();

	/** A request runs by itself: none runs before it. */
	@Override
	default QueryCommand getLinkedCommand()
	{
		return null;
	}

	/** Makes the request ready to run again: it is no longer closed. */
	@Override
	default void reset()
	{
		resetClosed();
	}
}
