package ValdeRo;

/**
 * Changes the names of the columns of a result on their way into the cache (for instance to
 * names that the cache database accepts).
 */
public interface CacheFilter {

	/**
	 * Returns the name that a column gets in the cache.
	 *
	 * @param name the name of the column in the result
	 */
	String filterName(String name);
}
