package ValdeRo;

/**
 * Tests on the join chain of a FROM table that the join rewrites make before they change it.
 */
final class JoinChecks {

	private JoinChecks() {
	}

	/**
	 * Tells whether a join rewrite must leave a join chain as it is: there is no join, or a
	 * join of the chain is an outer one (its ON condition cannot move into the WHERE clause
	 * without changing the rows).
	 *
	 * @param join the first join of the chain (a {@link JoinClause}), or null
	 */
	static boolean shouldSkip(Object join) {
		if (!(join instanceof JoinClause)) {
			return true;
		}
		for (Object j = join; j instanceof JoinClause; ) {
			JoinClause clause = (JoinClause) j;
			JoinType type = clause.getType();
			if (type != null && type != JoinType.INNER && type != JoinType.CROSS) {
				return true;
			}
			TableName table = clause.getTable();
			j = table == null ? null : table.getJoin();
		}
		return false;
	}
}
