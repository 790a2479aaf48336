package ValdeRo;

/**
 * Replaces one join of a FROM chain (a table and the joins that follow it). Table names do not
 * change once built, so the tables on the way to the join are copied.
 */
public final class JoinReplacer {

	private JoinReplacer() {
	}

	/**
	 * Returns the FROM chain that starts at a table with one of its joins replaced.
	 *
	 * @param table the first table of the chain
	 * @param join the join to replace (the same object as in the chain)
	 * @param replacement the join to put in its place
	 * @return the new chain, or the same table if the join is not in the chain
	 */
	public static TableName replace(TableName table, JoinClause join, JoinClause replacement) {
		if (table == null) {
			return null;
		}
		Object next = table.getJoin();
		if (next == join) {
			return table.join(replacement);
		}
		if (!(next instanceof JoinClause)) {
			return table;
		}
		JoinClause current = (JoinClause) next;
		TableName rest = replace(current.getTable(), join, replacement);
		if (rest == current.getTable()) {
			return table;
		}
		return table.join(new JoinClause(current.getType(), rest, current.getCondition(), current.getColumns(),
				current.getHint()));
	}
}
