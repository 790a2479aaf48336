package ValdeRo;

import java.util.Collections;

/**
 * The table of the one-row selects as the engine reads it: DUAL (SELECT 1 FROM DUAL), or the
 * DUMMY / #DUMMY table the rewriters give a select without FROM. It reads as one row of no
 * columns, over which the select list is computed.
 */
public final class DummyTable
{
	private DummyTable()
	{
	}

	/** Tells whether a table reference names the DUAL table (see SystemTables) or the rewriters' DUMMY table. */
	public static boolean isDummy(TableName table)
	{
		if (table == null || table.getName() == null || table.isFunction() || table.getSubquery() != null)
			return false;
		String name = table.getName();
		return SystemTables.isDualTable(table.getCatalog(), table.getSchema(), name)
				|| StringUtils.isEmpty(table.getSchema()) && (name.equalsIgnoreCase("DUMMY") || name.equalsIgnoreCase("#DUMMY"));
	}

	/** Returns the rows of the DUAL table: one row without columns. */
	public static Connection2 emptyResult()
	{
		return new ViewExecutor(null, null).withData(new ColumnSpec[0], Collections.singletonList(new Object[0])).build();
	}
}
