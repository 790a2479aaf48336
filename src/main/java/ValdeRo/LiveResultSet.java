package ValdeRo;

/**
 * The live result of the query that a CACHE statement runs on the data source, as it comes:
 * it counts the rows read, so that the statement can tell how many the source gave.
 */
public class LiveResultSet extends ResultDecorator {

	private int rowsRead;

	/**
	 * Wraps the live result.
	 *
	 * @param result the result of the query on the data source
	 */
	public LiveResultSet(Connection2 result) {
		super(result);
	}

	@Override
	public boolean next() throws Exception {
		boolean more = inner.next();
		if (more) {
			rowsRead++;
		}
		return more;
	}

	/** Returns the number of rows read so far. */
	public int getRowsRead() {
		return rowsRead;
	}
}
