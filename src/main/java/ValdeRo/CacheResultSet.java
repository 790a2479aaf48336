package ValdeRo;

/**
 * The rows on their way into the cache: it keeps the highest value read of the column that
 * tells when a row was last modified (the cache option ModifiedColumn, else LastModified,
 * else CheckColumn), which the CACHE statement returns as LAST_RECORD_MAX_TIME.
 */
public class CacheResultSet extends ResultDecorator {

	private final CacheOptions options;
	private int timeColumn = -2;
	private Object maxTime;

	/**
	 * Wraps the rows.
	 *
	 * @param result the rows
	 * @param options the options of the cache
	 */
	public CacheResultSet(Connection2 result, CacheOptions options) {
		super(result);
		this.options = options;
	}

	/** Returns the options of the cache. */
	public CacheOptions getOptions() {
		return options;
	}

	@Override
	public boolean next() throws Exception {
		boolean more = inner.next();
		if (more) {
			track();
		}
		return more;
	}

	/** Returns the highest modification time read, or null. */
	public Object getMaxTime() {
		return maxTime;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void track() throws Exception {
		if (timeColumn == -2) {
			String name = options == null ? null
					: !StringUtils.isNullOrEmpty(options.modifiedColumn) ? options.modifiedColumn
					: !StringUtils.isNullOrEmpty(options.lastModified) ? options.lastModified : options.checkColumn;
			timeColumn = indexOf(inner.getColumns(), name);
		}
		if (timeColumn < 0) {
			return;
		}
		Object value = inner.getValue(timeColumn);
		if (value != null && (maxTime == null || (value instanceof Comparable && maxTime.getClass().isInstance(value)
				&& ((Comparable) value).compareTo(maxTime) > 0))) {
			maxTime = value;
		}
	}
}
