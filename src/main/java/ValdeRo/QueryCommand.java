package ValdeRo;

/**
 * A request that a query sends to the server, as the live connection ({@link PgConnection2})
 * sees it while it hands out the channel: its key, whether it was cancelled, the request that
 * must run before it and how to run it again.
 */
public interface QueryCommand extends OutboundMessage
{
	/** Returns the key of the request (the name of its statement), by which it is cancelled. */
	String getKey();

	/** Tells whether the request was cancelled. */
	boolean isCancelled();

	/** Returns the request that must run before this one on the channel, or null when none. */
	QueryCommand getLinkedCommand();

	/** Makes the request ready to run again. */
	void reset();
}
