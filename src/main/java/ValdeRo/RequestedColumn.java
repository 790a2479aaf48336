package ValdeRo;

/** A column the data source reports for a driver view beyond those the view defines, at its position in the rows. */
public class RequestedColumn
{
	public final ColumnSpec column;
	public final int position;

	public RequestedColumn(ColumnSpec column, int position)
	{
		this.column = column;
		this.position = position;
	}
}
