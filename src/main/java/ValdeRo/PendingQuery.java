package ValdeRo;

/**
 * A query that holds or waits for the channel of a live connection ({@link PgConnection2#acquireLock}).
 */
public interface PendingQuery
{
	/** Returns the request that the query sends. */
	QueryCommand getCommand();

	/** Tells whether the query still runs (holds the channel). */
	boolean isActive();

	/** Cancels the query: the rows that still come are dropped. */
	void cancel();

	/** Returns the number of steps the query has run, which grows while it makes progress. */
	int getProgress();

	/** Reads what the server still sends for the query, so that the channel is free. */
	void drain() throws Exception;
}
