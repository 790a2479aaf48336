package ValdeRo;

/**
 * The kind of an item of a FROM clause under the name that the join rewrite rules give it: the
 * same constants as {@link TableKind}.
 */
public enum NodeType
{
	SimpleTable,
	NestedQuery,
	NestedJoin,
	TVF,
	Pivot;

	/** Returns the node type of a table kind. */
	public static NodeType of(TableKind kind)
	{
		return kind == null ? null : valueOf(kind.name());
	}

	/** Returns the table kind of this node type. */
	public TableKind toKind()
	{
		return TableKind.valueOf(name());
	}
}
