package ValdeRo;

/**
 * A join that follows a table of a FROM clause, under the name that the rewriters give it (see
 * {@link JoinClause}): its kind, the joined table, the ON condition, the USING columns and the
 * hint. A rewriter that changes a part makes a new join with the parts of the old one.
 */
public class JoinItem extends JoinClause {

	/**
	 * Creates a join.
	 *
	 * @param type the kind of join (INNER when null)
	 * @param table the joined table
	 * @param condition the ON condition, or null
	 * @param using the USING columns, or null
	 * @param hint the hint of the join, or null
	 */
	public JoinItem(JoinType type, TableName table, AbstractStatement condition, ColumnDefinitions<Node> using,
			String hint) {
		super(type, table, condition, using, hint);
	}

	/**
	 * Creates a join, with the hint (its alias) before the USING columns (its options).
	 *
	 * @param type the kind of join (INNER when null)
	 * @param table the joined table
	 * @param condition the ON condition, or null
	 * @param hint the hint of the join, or null
	 * @param using the USING columns, or null
	 */
	public JoinItem(JoinType type, TableName table, AbstractStatement condition, String hint,
			ColumnDefinitions<Node> using) {
		super(type, table, condition, using, hint);
	}

	/**
	 * Returns a join item with the parts of a join clause (the clause itself if it is one).
	 *
	 * @param join the join clause, or null
	 */
	public static JoinItem of(JoinClause join) {
		if (join == null || join instanceof JoinItem) {
			return (JoinItem) join;
		}
		return new JoinItem(join.getType(), join.getTable(), join.getCondition(), join.getColumns(), join.getHint());
	}

	/**
	 * Returns the hint of the join, or null (same as getHint).
	 */
	public String getHints() {
		return getHint();
	}

	/**
	 * Returns the USING columns of the join, or null (same as getUsing).
	 */
	public ColumnDefinitions<Node> getOptions() {
		return getUsing();
	}
}
