package ValdeRo;

/**
 * A pool of row pages passed from the reader of a result (the producer) to its consumer: the
 * consumer polls the pages that are ready and releases them for reuse.
 */
public interface RowBlockPool {

	/**
	 * Returns the next page that is ready, waiting up to timeout milliseconds (0: not at all,
	 * below 0: until one comes or the pool closes), or null.
	 */
	ReadableRowBlock poll(int timeout) throws SqlException;

	/** Tells whether a page is ready. */
	boolean hasReady() throws SqlException;

	/** Gives a page back for reuse. */
	void release(RowBlock row) throws SqlException;

	/** Drops every page. */
	void clear() throws SqlException;
}
