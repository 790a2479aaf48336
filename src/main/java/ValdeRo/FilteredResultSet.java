package ValdeRo;

/**
 * A result whose columns carry, as their alias, the names that a cache filter gives them: the
 * names they get in the cache.
 */
public class FilteredResultSet extends ResultDecorator {

	private final CacheFilter filter;
	private final QueryText query;
	private ColumnInfo[] columns;

	/**
	 * Wraps a result.
	 *
	 * @param filter the filter of the names
	 * @param query the query whose rows the result holds
	 * @param result the result
	 */
	public FilteredResultSet(CacheFilter filter, QueryText query, Connection2 result) {
		super(result);
		this.filter = filter;
		this.query = query;
	}

	/** Returns the query whose rows the result holds. */
	public QueryText getQuery() {
		return query;
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception {
		if (columns == null) {
			ColumnInfo[] source = inner.getColumns();
			ColumnInfo[] result = new ColumnInfo[source.length];
			for (int i = 0; i < source.length; i++) {
				String name = StringUtils.isNullOrEmpty(source[i].getOwner()) ? source[i].getName() : source[i].getOwner();
				result[i] = copy(source[i], filter.filterName(name), source[i].getType());
			}
			columns = result;
		}
		return columns;
	}
}
