package ValdeRo;

/**
 * A rule that flattens the items of a FROM clause: it tells which items it takes
 * (canFlatten), what it puts in their place (flatten), and into which ones a walker goes down
 * (shouldDescend). The rewrite rules name the same three methods rewrite, matches and skips,
 * with a {@link NodeType}; each pair calls the other by default, so a rule implements one set.
 */
public interface NullCheck
{
	/** Returns the table that stands in place of a table of the given kind. */
	default TableName flatten(TableName table, TableKind kind)
	{
		return rewrite(table, NodeType.of(kind));
	}

	/** Tells whether the rule takes a table of the given kind. */
	default boolean canFlatten(TableName table, TableKind kind)
	{
		return matches(table, NodeType.of(kind));
	}

	/** Tells whether a walker goes down into a table of the given kind. */
	default boolean shouldDescend(TableName table, TableKind kind)
	{
		return skips(table, NodeType.of(kind));
	}

	/** Same as flatten, with a node type. */
	default TableName rewrite(TableName table, NodeType type)
	{
		return flatten(table, type.toKind());
	}

	/** Same as canFlatten, with a node type. */
	default boolean matches(TableName table, NodeType type)
	{
		return canFlatten(table, type.toKind());
	}

	/** Same as shouldDescend, with a node type (the walker goes past the table itself). */
	default boolean skips(TableName table, NodeType type)
	{
		return shouldDescend(table, type.toKind());
	}
}
