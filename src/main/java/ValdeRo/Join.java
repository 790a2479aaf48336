package ValdeRo;

/**
 * A join that follows a table of a FROM clause, under the name some rewriters give it (see
 * {@link JoinItem}): its kind, the joined table, the ON condition and the USING columns.
 */
public class Join extends JoinItem {

	/**
	 * Creates a join.
	 *
	 * @param kind the kind of join (INNER when null)
	 * @param table the joined table
	 * @param condition the ON condition, or null
	 * @param columns the USING columns, or null
	 * @param hint the hint of the join, or null
	 */
	public Join(JoinType kind, TableName table, AbstractStatement condition, ColumnDefinitions<Node> columns, String hint) {
		super(kind, table, condition, columns, hint);
	}

	/**
	 * Creates a join from the parts another join gives: its USING columns (getColumns) and its
	 * options (getOptions, the same USING columns); the first of them that is set is used.
	 *
	 * @param kind the kind of join (INNER when null)
	 * @param table the joined table
	 * @param condition the ON condition, or null
	 * @param columns the USING columns, or null
	 * @param options the options of the join (its USING columns), or null
	 */
	public Join(JoinType kind, TableName table, AbstractStatement condition, ColumnDefinitions<Node> columns,
			ColumnDefinitions<Node> options) {
		super(kind, table, condition, columns != null ? columns : options, (String) null);
	}

	/**
	 * Returns the kind of join (same as getType).
	 */
	public JoinType getKind() {
		return getType();
	}
}
