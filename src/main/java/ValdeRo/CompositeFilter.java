package ValdeRo;

/**
 * Two cache filters, one after the other: the second gets the names the first gave.
 */
public class CompositeFilter implements CacheFilter {

	private final CacheFilter first;
	private final CacheFilter second;

	/**
	 * Chains two filters.
	 *
	 * @param first the filter applied first
	 * @param second the filter applied to what the first gave
	 */
	public CompositeFilter(CacheFilter first, CacheFilter second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public String filterName(String name) {
		String result = first == null ? name : first.filterName(name);
		return second == null ? result : second.filterName(result);
	}
}
