package ValdeRo;

/**
 * Builds chains of joins: each table of a FROM item holds the join that follows it
 * ({@link TableName#getJoin()}), whose table holds the next one.
 */
final class Joins {

	private Joins() {
	}

	/**
	 * Returns a copy of a chain of joined tables with one more join at its end.
	 *
	 * @param left the first table of the chain
	 * @param right the table to join
	 * @param type the kind of join
	 * @param hint the hint or alias of the join, or null
	 * @param columns the USING columns, or null
	 * @param condition the ON condition, or null
	 * @return the first table of the new chain
	 */
	public static TableName join(TableName left, TableName right, JoinType type, String hint,
			ColumnDefinitions<Node> columns, AbstractStatement condition) {
		if (left == null) {
			return right;
		}
		JoinClause next = left.getJoin();
		if (next == null) {
			return left.join(new JoinClause(type, right, condition, columns, hint));
		}
		TableName tail = join(next.getTable(), right, type, hint, columns, condition);
		return left.join(new JoinClause(next.getType(), tail, next.getCondition(), next.getColumns(), next.getHint()));
	}
}
