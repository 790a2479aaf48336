package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a metadata listing (routines, procedure columns) read as a result: each row is a
 * {@link ResultRow} whose values are read by the names of the columns.
 */
class RowSet extends ViewExecutor.RowsResult
{
	private final NamedHandlerRegistry registry;

	/**
	 * Creates the result.
	 *
	 * @param registry the handlers whose metadata the rows list
	 * @param rows the rows (ResultRow)
	 * @param columns the columns of the result
	 */
	RowSet(NamedHandlerRegistry registry, List<?> rows, ColumnInfo[] columns)
	{
		super(columns, new ArrayList<Object>(rows == null ? new ArrayList<Object>() : rows), -1);
		this.registry = registry;
	}

	/** Returns the handlers whose metadata the rows list. */
	NamedHandlerRegistry getRegistry()
	{
		return registry;
	}
}
