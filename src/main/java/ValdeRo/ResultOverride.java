package ValdeRo;

/**
 * A reader that gives the rows of another one and keeps each in a {@link ResultBinding}, for the
 * other aliases of the table to read; the binding is complete when the reader has read the last.
 */
public class ResultOverride implements Connection2
{
	private final Connection2 delegate;
	private final ResultBinding binding;

	ResultOverride(Connection2 delegate, ResultBinding binding)
	{
		this.delegate = delegate;
		this.binding = binding;
	}

	public boolean next() throws Exception
	{
		if (!delegate.next())
		{
			binding.finish();
			return false;
		}
		int n = delegate.getColumnCount();
		Object[] row = new Object[n];
		for (int i = 0; i < n; i++)
			row[i] = delegate.getValue(i);
		binding.add(row);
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
