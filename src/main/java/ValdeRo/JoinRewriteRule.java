/*
 * Rule that acts only on simple tables whose names TableNameFilter accepts, skips nested queries
 * and nested joins, and rewrites a table as a new TableName with the same catalog, schema and
 * name.
 */
package ValdeRo;

final class JoinRewriteRule implements NullCheck {
	@Override
	public TableName rewrite(TableName t, NodeType node) {
		String alias = t.getName();
		return TableName.builder(t.getCatalog(), t.getSchema(), alias).build();
	}

	@Override
	public boolean matches(TableName table, NodeType node) {
		return NodeType.SimpleTable == node && TableNameFilter.accepts(table.getName());
	}

	@Override
	public boolean skips(TableName t, NodeType node) {
		return (node == NodeType.NestedQuery || node == NodeType.NestedJoin);
	}
}
