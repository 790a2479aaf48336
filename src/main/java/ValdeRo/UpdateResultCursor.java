package ValdeRo;

/**
 * The result of statements that change rows: no rows, only the number of rows changed.
 */
public class UpdateResultCursor implements Connection2
{
	private final int count;

	/**
	 * @param count the number of rows changed
	 */
	public UpdateResultCursor(int count)
	{
		this.count = count;
	}

	public boolean next()
	{
		return false;
	}

	public void close()
	{
	}

	public Object getValueAt(int column, int sqlType) throws Exception
	{
		throw new SqlException("ResultSet", "The result of an update has no rows.");
	}

	public int getColumnCount()
	{
		return 0;
	}

	public ColumnInfo[] getColumns()
	{
		return new ColumnInfo[0];
	}

	public int getRowCount()
	{
		return count;
	}
}
