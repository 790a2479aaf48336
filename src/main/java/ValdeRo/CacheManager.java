package ValdeRo;

/**
 * The caches of a connection: the local tables of its bulk statements (getTableCache()) and the
 * results kept for its queries (getCache()), which exists once the connection created it.
 */
public class CacheManager {

	private final ResultCache tableCache;
	private QueryCache cache;

	/**
	 * Creates the caches of a connection.
	 *
	 * @param tableCache the local tables of the connection
	 */
	public CacheManager(ResultCache tableCache) {
		this.tableCache = tableCache;
	}

	/** Returns the local tables of the connection. */
	public ResultCache getTableCache() {
		return tableCache;
	}

	/**
	 * Returns the results kept for the queries.
	 *
	 * @param create whether to create the cache when the connection has none yet
	 * @return the cache, or null when there is none and create is false
	 */
	public synchronized QueryCache getCache(boolean create) {
		if (cache == null && create) {
			cache = new QueryCache();
		}
		return cache;
	}
}
