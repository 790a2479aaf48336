package ValdeRo;

/**
 * A reader of results one after the other that ends each after its first rows, counting anew for each result (a query's LIMIT).
 */
public class RowLimitedCursor extends LimitedCursor implements RowCursor
{
	/**
	 * @param delegate the reader
	 * @param limit the number of rows to give
	 */
	public RowLimitedCursor(RowCursor delegate, int limit)
	{
		super(delegate, limit);
	}

	public boolean resumeFetch() throws Exception
	{
		read = 0;
		return ((RowCursor) inner).resumeFetch();
	}
}
