package ValdeRo;

import java.util.Collections;

/**
 * The DUAL table of the one-row selects (SELECT 1 FROM DUAL) as the engine reads it: one row of
 * no columns, over which the select list is computed.
 */
public final class DummyTable
{
	private DummyTable()
	{
	}

	/** Tells whether a table reference names the DUAL table (see SystemTables). */
	public static boolean isDummy(TableName table)
	{
		return table != null && SystemTables.isDualTable(table.getCatalog(), table.getSchema(), table.getName());
	}

	/** Returns the rows of the DUAL table: one row without columns. */
	public static Connection2 emptyResult()
	{
		return new ViewExecutor(null, null).withData(new ColumnSpec[0], Collections.singletonList(new Object[0])).build();
	}
}
