package ValdeRo;

/**
 * A connection in the chain of a connection's settings (a {@link Connection3}) as the retry of a
 * request ({@link RetryExecutor}) sees it: one that is reset when the server's connection was lost.
 */
public interface ChainLink
{
	/** Resets the connection. */
	void reset() throws Exception;
}
