package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows a query command is given for a table in place of reading them from the source (a
 * mocked table): the engine reads them as the table's rows (see QueryCommand.getMockedTable in
 * PushdownAccess).
 */
public class MockedTableResult extends ViewExecutor.RowsResult
{
	/**
	 * @param columns the columns of the table
	 * @param rows its rows, each an array or a List of values by column
	 */
	public MockedTableResult(ColumnInfo[] columns, List<?> rows)
	{
		super(columns, rows == null ? new ArrayList<Object>() : new ArrayList<Object>(rows), -1);
	}
}
