package ValdeRo;

/**
 * The rule by which the alias validator lists the tables of a FROM clause that names can be
 * qualified with: each item as it is (a table, a table function, a nested query, with its alias),
 * going down into nested joins to list their tables.
 */
class TableScopeFilter implements NullCheck {

	@Override
	public TableName flatten(TableName table, TableKind kind) {
		return table;
	}

	@Override
	public boolean canFlatten(TableName table, TableKind kind) {
		return kind != TableKind.NestedJoin;
	}

	@Override
	public boolean shouldDescend(TableName table, TableKind kind) {
		return kind == TableKind.NestedJoin;
	}
}
