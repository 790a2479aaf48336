package ValdeRo;

/**
 * The rule by which the alias validator lists the tables of a sub-query next to those of the
 * enclosing query: as {@link TableScopeFilter}, except a nested query without alias, which
 * nothing can refer to from the outside.
 */
final class OuterScopeFilter extends TableScopeFilter {

	@Override
	public boolean canFlatten(TableName table, TableKind kind) {
		if (kind == TableKind.NestedQuery && !table.hasAlias() && (table.getName() == null || table.getName().isEmpty())) {
			return false;
		}
		return super.canFlatten(table, kind);
	}
}
