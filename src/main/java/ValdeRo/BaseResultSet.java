package ValdeRo;

/**
 * A result reader that passes every call on to another reader, the {@link #delegate}; a
 * subclass overrides the calls it adds to (such as counting the rows read).
 */
public class BaseResultSet implements Connection2
{
	/** The reader that the calls go to. */
	protected Connection2 delegate;

	/**
	 * Creates the reader.
	 *
	 * @param delegate the reader that the calls go to
	 */
	public BaseResultSet(Connection2 delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public boolean next() throws Exception
	{
		return delegate.next();
	}

	@Override
	public void close() throws Exception
	{
		delegate.close();
	}

	@Override
	public Object getValueAt(int column, int sqlType) throws Exception
	{
		return delegate.getValueAt(column, sqlType);
	}

	@Override
	public Object getValue(int column) throws Exception
	{
		return delegate.getValue(column);
	}

	@Override
	public int getColumnCount()
	{
		return delegate.getColumnCount();
	}

	@Override
	public int getRowCount() throws Exception
	{
		return delegate.getRowCount();
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception
	{
		return delegate.getColumns();
	}

	@Override
	public ColumnInfo[] getMetaData() throws Exception
	{
		return delegate.getColumns();
	}

	@Override
	public boolean hasMoreResults() throws Exception
	{
		return delegate.hasMoreResults();
	}

	@Override
	public void setCallback(Callback callback)
	{
		delegate.setCallback(callback);
	}
}
