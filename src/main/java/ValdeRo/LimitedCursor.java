package ValdeRo;

/**
 * A reader that ends after the first rows of another one (a query's LIMIT).
 */
public class LimitedCursor extends ResultDecorator
{
	private final int limit;
	protected int read;

	/**
	 * @param delegate the reader
	 * @param limit the number of rows to give
	 */
	public LimitedCursor(Connection2 delegate, int limit)
	{
		super(delegate);
		this.limit = limit;
	}

	@Override
	public boolean next() throws Exception
	{
		if (read >= limit || !inner.next())
			return false;
		read++;
		return true;
	}
}
