package ValdeRo;

import java.util.ArrayList;

/**
 * The rows a query of a metadata table gave (each an Object[]), with the columns of the query's
 * result.
 */
public class MetadataRows extends ArrayList<Object[]>
{
	private static final long serialVersionUID = 1L;

	private final ColumnInfo[] columns;

	public MetadataRows(ColumnInfo[] columns)
	{
		this.columns = columns;
	}

	/** Returns the columns of the query's result. */
	public ColumnInfo[] getColumns()
	{
		return columns;
	}
}
