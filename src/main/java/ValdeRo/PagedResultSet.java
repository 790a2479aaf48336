package ValdeRo;

/**
 * One page of a result: the rows after an offset, at most a page of them; it keeps the last
 * value of the paging column read (the highest, or the lowest when the page is read in
 * descending order), from which the next page starts.
 */
public class PagedResultSet extends ResultDecorator {

	private final int pageSize;
	private final String pageColumn;
	private final boolean descending;
	private int toSkip;
	private int rowsRead;
	private int columnIndex = -2;
	private Object lastValue;

	/**
	 * Wraps a result.
	 *
	 * @param result the result
	 * @param pageSize the number of rows of a page; 0 or less for all
	 * @param pageColumn the paging column, or null
	 * @param descending whether the rows come in descending order of the paging column
	 * @param skipOffset whether the rows before the offset are skipped here (else the query did)
	 * @param pageOffset the number of rows before the page
	 */
	public PagedResultSet(Connection2 result, int pageSize, String pageColumn, boolean descending, boolean skipOffset, int pageOffset) {
		super(result);
		this.pageSize = pageSize;
		this.pageColumn = pageColumn;
		this.descending = descending;
		this.toSkip = skipOffset ? Math.max(0, pageOffset) : 0;
	}

	@Override
	public boolean next() throws Exception {
		while (toSkip > 0) {
			toSkip--;
			if (!inner.next()) {
				toSkip = 0;
				return false;
			}
		}
		if (pageSize > 0 && rowsRead >= pageSize) {
			return false;
		}
		if (!inner.next()) {
			return false;
		}
		rowsRead++;
		track();
		return true;
	}

	/** Returns the last value of the paging column read, or null. */
	public Object getLastValue() {
		return lastValue;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void track() throws Exception {
		if (columnIndex == -2) {
			columnIndex = indexOf(inner.getColumns(), pageColumn);
		}
		if (columnIndex < 0) {
			return;
		}
		Object value = inner.getValue(columnIndex);
		if (value == null) {
			return;
		}
		if (lastValue == null || !(value instanceof Comparable)) {
			lastValue = value;
			return;
		}
		int order = ((Comparable) value).compareTo(lastValue);
		if (descending ? order < 0 : order > 0) {
			lastValue = value;
		}
	}
}
