package ValdeRo;

/**
 * The base of the statements whose rows come from a cursor that the statement makes itself
 * (createBaseCursor), and that can be told how to use the local cache: 0 to read the data
 * source, 1 to read the live data source and not the cache (the CACHE statement's own query).
 */
public abstract class CachedViewQuery extends Statement {

	/** How the statement uses the cache: 0 as the connection says, 1 not at all (live). */
	protected int cacheMode;

	/** Sets how the statement uses the cache (0 as the connection says, 1 live only). */
	public void setCacheMode(int cacheMode) {
		this.cacheMode = cacheMode;
	}

	/** Returns how the statement uses the cache. */
	public int getCacheMode() {
		return cacheMode;
	}

	/** Makes the cursor of the statement's rows. */
	protected abstract Connection2 createBaseCursor() throws Exception;

	@Override
	public Connection2 buildResult() throws Exception {
		return createBaseCursor();
	}
}
