package ValdeRo;

/**
 * How a result reads its rows from the source: the number of rows it fetches at a time (0: as
 * many as the source sends in one block).
 */
public final class FetchOptions
{
	/** Rows are read in the blocks the source sends. */
	public static final FetchOptions DEFAULT = new FetchOptions(0);

	private final int fetchSize;

	public FetchOptions(int fetchSize)
	{
		this.fetchSize = fetchSize;
	}

	/** Returns the number of rows fetched at a time, or 0 for the source's blocks. */
	public int getFetchSize()
	{
		return fetchSize;
	}
}
