package ValdeRo;

/**
 * A catalog query that the driver runs itself on the connection (pg_class, pg_attribute,
 * information_schema ...): the statement and its result in one, read row by row with
 * {@link #next()}; the first move runs it and reads all its rows.
 */
abstract class BaseQuery extends AbstractStatement2
{
	private int maxRows = -1;
	private int position = -1;
	private boolean executed;

	/**
	 * @param sql the SQL text of the query
	 * @param parameters the parameter values, or null
	 * @param mode the execution mode
	 * @param connection the connection to run it on
	 * @param context the options of the statement
	 */
	protected BaseQuery(String sql, ColumnList parameters, int mode, PgConnection2 connection, Element context)
	{
		super(sql, parameters, mode, connection, context);
	}

	/** Runs the query once, reading all its rows; the cursor then stands before the first row. */
	private void execute() throws Exception
	{
		if (!executed)
		{
			executed = true;
			position = -1;
			setReuseCursor(false);
		}
	}

	/**
	 * Runs the query (the first time) and moves forward to a row by its index: -1 stands before
	 * the first row. The rows are read forward only.
	 *
	 * @param index the index of the row, from 0, or -1
	 * @return true when there is a row there
	 */
	@Override
	public boolean moveTo(int index) throws Exception
	{
		execute();
		if (index < position)
		{
			throw new SqlException("ResultSet", "The catalog query reads forward only: it cannot move back to row " + (index + 1) + ".");
		}
		while (position < index)
		{
			if (!next())
			{
				return false;
			}
		}
		return index >= 0;
	}

	/** Runs the query and moves to a row, as {@link #moveTo(int)}. */
	public boolean setRow(int index) throws Exception
	{
		return moveTo(index);
	}

	/** Runs the query and moves to a row, as {@link #moveTo(int)}. */
	public boolean setPosition(int index) throws Exception
	{
		return moveTo(index);
	}

	/**
	 * Sets the most rows that {@link #next()} gives.
	 *
	 * @param maxRows the limit, or 0 or a negative number for no limit
	 */
	public void setMaxRows(int maxRows)
	{
		this.maxRows = maxRows;
	}

	@Override
	public int getMaxRows()
	{
		return maxRows > 0 ? maxRows : 0;
	}

	/** Moves to the next row, running the query first when it has not run yet. */
	@Override
	public boolean nextRow() throws Exception
	{
		execute();
		if (maxRows > 0 && position + 1 >= maxRows)
		{
			return false;
		}
		boolean hasRow = super.nextRow();
		if (hasRow)
		{
			position++;
		}
		return hasRow;
	}

	/**
	 * Reads a column of the current row as a flag: true for 1, t, true, y, yes (any case).
	 *
	 * @param column the column index, from 0
	 */
	public boolean getFlag(int column) throws Exception
	{
		Object value = getObject(column);
		if (value instanceof Boolean)
		{
			return (Boolean) value;
		}
		if (value instanceof Number)
		{
			return ((Number) value).intValue() != 0;
		}
		if (value == null)
		{
			return false;
		}
		String s = value.toString().trim();
		return s.equals("1") || s.equalsIgnoreCase("t") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("y")
			|| s.equalsIgnoreCase("yes");
	}

	/** Runs the query and moves to a row, as {@link #moveTo(int)}. */
	public boolean seek(int index) throws Exception
	{
		return moveTo(index);
	}

	/** Returns the connection that the query runs on. */
	public PgConnection2 getContext()
	{
		return getConnection();
	}

	/**
	 * Reads a column of the current row as its own type.
	 *
	 * @param column the column index, from 0
	 */
	public Object getField(int column) throws Exception
	{
		return getObject(column);
	}

	/**
	 * Reads a column of the current row converted to a type.
	 *
	 * @param column the column index, from 0
	 * @param sqlType the java.sql.Types code to convert to
	 */
	public Object getConverted(int column, int sqlType) throws Exception
	{
		return getValueAt(column, sqlType);
	}

	/** Returns the SQL text of the query. */
	public String getSql()
	{
		return getQueryText();
	}
}
