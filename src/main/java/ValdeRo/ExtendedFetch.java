package ValdeRo;

/**
 * A result that reads its rows from the source in blocks: the engine fetches a block, then reads
 * the rows of that block (see PushdownAccess.fetchInitial and fetchNext).
 */
public interface ExtendedFetch
{
	/** Tells whether the result can still fetch a block. */
	boolean canFetch() throws Exception;

	/**
	 * Fetches the next block of rows.
	 *
	 * @param max the most rows to fetch, or -1 for the block size the source gives
	 * @return false when there were no more rows
	 */
	boolean fetch(int max) throws Exception;

	/** Returns the number of rows the last fetch read. */
	int getFetchedCount() throws Exception;
}
