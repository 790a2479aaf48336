package ValdeRo;

/**
 * A table given by its rows, a VALUES list in the FROM clause (FROM (VALUES (1, 'a'), (2, 'b'))
 * AS t(id, name)): its table reference carries the list as its column list.
 */
public final class ValuesTable
{
	private ValuesTable()
	{
	}

	/** Tells whether a table reference is a VALUES list. */
	public static boolean isValues(TableName table)
	{
		return table != null && table.getColumnList() instanceof ValuesNode;
	}
}
