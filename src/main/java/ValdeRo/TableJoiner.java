package ValdeRo;

/**
 * Builds chains of joins in a FROM clause: each table holds the join that follows it.
 */
final class TableJoiner {

	private TableJoiner() {
	}

	/**
	 * Returns a copy of a chain of joins with one more join at its end.
	 *
	 * @param chain the first table of the chain
	 * @param table the table to join (with the joins that follow it, if any)
	 * @param type the kind of join
	 * @param condition the ON condition, or null
	 * @param using the USING columns, or null
	 * @param hint the hint of the join, or null
	 * @return the first table of the new chain
	 */
	public static TableName join(TableName chain, TableName table, JoinType type, AbstractStatement condition,
			ColumnDefinitions<Node> using, String hint) {
		Object next = chain.getJoin();
		if (next instanceof JoinClause) {
			JoinClause j = (JoinClause) next;
			TableName rest = join(j.getTable(), table, type, condition, using, hint);
			return chain.join(new JoinClause(j.getJoinType(), rest, j.getCondition(), j.getColumns(), j.getHint()));
		}
		return chain.join(new JoinClause(type, table, condition, using, hint));
	}
}
