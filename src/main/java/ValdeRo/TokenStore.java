package ValdeRo;

/**
 * Where OAuth tokens are kept between connections, under a lock that several processes share.
 */
public interface TokenStore
{
	/** Tells whether the token under this alias may be used. */
	boolean isValid(String tokenAlias) throws Exception;

	/** Reads the token stored under the key (null when none). */
	String readToken(String key) throws Exception;

	/** Stores the token under the key. */
	void writeToken(String key, String token) throws Exception;

	/** Takes the lock of the key, waiting at most the time-out (milliseconds; 0 waits without limit). */
	void acquireLock(String key, int timeout) throws Exception;

	/** Releases the lock of the key. */
	void releaseLock(String key) throws Exception;

	/** Tells whether the store keeps the key (isValid). */
	default boolean contains(String key) throws Exception
	{
		return isValid(key);
	}

	/** Reads what is stored under the key (readToken). */
	default String read(String key) throws Exception
	{
		return readToken(key);
	}

	/** Stores a text under the key (writeToken). */
	default void write(String key, String text) throws Exception
	{
		writeToken(key, text);
	}
}
