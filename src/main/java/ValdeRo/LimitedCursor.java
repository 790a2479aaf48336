package ValdeRo;

/**
 * A reader that ends after the first rows of another one (a query's LIMIT).
 */
public class LimitedCursor implements Connection2
{
	protected final Connection2 delegate;
	private final int limit;
	protected int read;

	/**
	 * @param delegate the reader
	 * @param limit the number of rows to give
	 */
	public LimitedCursor(Connection2 delegate, int limit)
	{
		this.delegate = delegate;
		this.limit = limit;
	}

	public boolean next() throws Exception
	{
		if (read >= limit || !delegate.next())
			return false;
		read++;
		return true;
	}

	public void close() throws Exception
	{
		delegate.close();
	}

	public Object getValueAt(int column, int sqlType) throws Exception
	{
		return delegate.getValueAt(column, sqlType);
	}

	public int getColumnCount()
	{
		return delegate.getColumnCount();
	}

	public ColumnInfo[] getColumns() throws Exception
	{
		return delegate.getColumns();
	}

	public int getRowCount() throws Exception
	{
		return delegate.getRowCount();
	}
}
