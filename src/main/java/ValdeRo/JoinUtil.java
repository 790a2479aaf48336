package ValdeRo;

/**
 * Helpers for the join chain of a FROM table.
 */
final class JoinUtil {

	private JoinUtil() {
	}

	/**
	 * Replaces a join in the join chain of a FROM table: the tables before it are copied with
	 * the new join in its place.
	 *
	 * @param from the first table of the chain
	 * @param oldJoin the join to replace
	 * @param newJoin the join that replaces it
	 * @return the first table of the new chain (the same one if the join is not in it)
	 */
	static TableName replaceJoin(TableName from, JoinClause oldJoin, JoinClause newJoin) {
		return ExpressionRewriter.replaceJoin(from, oldJoin, newJoin);
	}
}
