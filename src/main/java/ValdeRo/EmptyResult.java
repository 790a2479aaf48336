package ValdeRo;

/**
 * A result with no columns and no rows: what a statement gives when it is not run (test mode
 * of the OAuth layer, testmode_dummyresult).
 */
public class EmptyResult implements Connection2
{
	private boolean closed;

	/** Returns a new empty result. */
	public static Connection2 a()
	{
		return new EmptyResult();
	}

	@Override
	public boolean next() throws Exception
	{
		return false;
	}

	@Override
	public void close() throws Exception
	{
		closed = true;
	}

	/** Tells whether the result was closed. */
	public boolean isClosed()
	{
		return closed;
	}

	@Override
	public Object getValueAt(int column, int sqlType) throws Exception
	{
		throw new SqlException("07009", "The result has no column " + column + ".");
	}

	@Override
	public int getColumnCount()
	{
		return 0;
	}

	@Override
	public int getRowCount() throws Exception
	{
		return 0;
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception
	{
		return new ColumnInfo[0];
	}
}
