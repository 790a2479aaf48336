package ValdeRo;

import java.util.List;

/**
 * A result over rows held in a list (ResultRow), with no columns of its own, and an update
 * count: the result {@link SchemaCursor} gives when its source has no columns.
 */
public class RowListCursor extends AbstractCursor
{
	private final Connection2 source;
	private final List<?> rows;

	/**
	 * @param props the properties of the connection, or null
	 * @param source the reader that the rows come from, or null
	 * @param rows the rows
	 */
	public RowListCursor(DriverProperties props, Connection2 source, List<?> rows)
	{
		super(props, null);
		this.source = source;
		this.rows = rows;
		setRowCount(-1);
	}

	/**
	 * Sets the update count of the result (-1 when the result is rows).
	 */
	public void setRowCount(int count)
	{
		delegate = new ViewExecutor(props, source).withData(new ColumnSpec[0], rows).setRowCount(count).build();
	}
}
