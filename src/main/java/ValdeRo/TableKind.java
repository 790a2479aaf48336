package ValdeRo;

/**
 * What an item of a FROM clause stands for, as a table flattener (see {@link NullCheck}) sees
 * it: a stored table, a sub-query, a nested join, a table function or a pivot.
 */
public enum TableKind
{
	SimpleTable,
	NestedQuery,
	NestedJoin,
	TVF,
	Pivot;

	/** Returns the kind of an item of a FROM clause. */
	public static TableKind of(TableName table)
	{
		if (table.getNested() != null)
			return NestedJoin;
		if (table.getPivot() != null)
			return Pivot;
		if (table.isFunction())
			return TVF;
		if (table.isSubquery())
			return NestedQuery;
		return SimpleTable;
	}
}
