package ValdeRo;

/**
 * A result that ends after a number of rows (the MaxRows of the connection).
 */
public class LimitedResultSet extends ResultDecorator {

	private final int maxRows;
	private int rowsRead;

	/**
	 * Wraps a result.
	 *
	 * @param result the result
	 * @param maxRows the number of rows to read at most; 0 or less for all
	 */
	public LimitedResultSet(Connection2 result, int maxRows) {
		super(result);
		this.maxRows = maxRows;
	}

	@Override
	public boolean next() throws Exception {
		if (maxRows > 0 && rowsRead >= maxRows) {
			return false;
		}
		boolean more = inner.next();
		if (more) {
			rowsRead++;
		}
		return more;
	}
}
