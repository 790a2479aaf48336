package ValdeRo;

/**
 * A table flattener (see {@link NullCheck}) set by one flag: it lists the tables of a FROM
 * clause that name a source (tables, table functions, pivots) as they are, with their
 * aliases, descends into nested joins, and lists derived tables (sub-queries) too when the
 * flag is set.
 */
public class BooleanFlag implements NullCheck {

	private final boolean includeDerived;

	/**
	 * Creates a flattener.
	 *
	 * @param includeDerived whether derived tables (sub-queries) are listed too
	 */
	public BooleanFlag(boolean includeDerived) {
		this.includeDerived = includeDerived;
	}

	/**
	 * Tells whether derived tables are listed.
	 */
	public boolean isSet() {
		return includeDerived;
	}

	@Override
	public TableName flatten(TableName table, TableKind kind) {
		return table;
	}

	@Override
	public boolean canFlatten(TableName table, TableKind kind) {
		return kind == TableKind.SimpleTable || kind == TableKind.TVF || kind == TableKind.Pivot
				|| (includeDerived && kind == TableKind.NestedQuery);
	}

	@Override
	public boolean shouldDescend(TableName table, TableKind kind) {
		return kind == TableKind.NestedJoin;
	}
}
