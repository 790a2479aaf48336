package ValdeRo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of a query over a virtual table: each row of the data source's result, mapped by a
 * ViewPredicate (the JSON/XML functions evaluated by a DescribeEngine). A DISTINCT query gives
 * each row once, since the data source made its rows distinct before the functions ran.
 */
class ViewResult implements Connection2
{
	private final Connection2 source;
	private final DescribeEngine engine;
	private final ViewPredicate predicate;
	private final boolean distinct;
	private final boolean closeSource;
	private final Set<List<Object>> seen = new HashSet<List<Object>>();
	private Object[] row;
	private boolean closed;

	/**
	 * Creates the result.
	 *
	 * @param source the result of the data source
	 * @param engine the evaluator of the functions
	 * @param predicate the mapping of the rows
	 * @param select the query as written (its DISTINCT applies to the mapped rows), or null
	 * @param closeSource whether closing the result closes the source's result
	 */
	ViewResult(Connection2 source, DescribeEngine engine, ViewPredicate predicate, SelectNode select, boolean closeSource)
	{
		this.source = source;
		this.engine = engine;
		this.predicate = predicate;
		this.distinct = select != null && select.isDistinct();
		this.closeSource = closeSource;
	}

	@Override
	public boolean next() throws Exception
	{
		if (closed)
		{
			throw new SqlException("ResultSet", "The result set is closed.");
		}
		while (source.next())
		{
			int count = predicate.getSourceCount();
			Object[] values = new Object[count];
			for (int i = 0; i < count; i++)
			{
				values[i] = source.getValue(i);
			}
			Object[] mapped = predicate.project(values, engine);
			if (distinct && !seen.add(Arrays.asList(mapped)))
			{
				continue;
			}
			row = mapped;
			return true;
		}
		row = null;
		return false;
	}

	@Override
	public void close() throws Exception
	{
		closed = true;
		row = null;
		seen.clear();
		if (closeSource)
		{
			source.close();
		}
	}

	@Override
	public Object getValueAt(int column, int sqlType) throws Exception
	{
		if (row == null)
		{
			throw new SqlException("ResultSet", "There is no current row: call next() first.");
		}
		if (column < 0 || column >= row.length)
		{
			throw new SqlException("ResultSet", "The column index " + (column + 1) + " is out of range: the result has "
					+ row.length + " columns.");
		}
		return ViewExecutor.convert(row[column], sqlType);
	}

	@Override
	public ColumnInfo[] getColumns()
	{
		return predicate.getColumns();
	}

	@Override
	public int getColumnCount()
	{
		return predicate.getColumns().length;
	}

	@Override
	public int getRowCount()
	{
		return -1;
	}
}
