package ValdeRo;

/**
 * The rules that tell whether the FROM clause that starts at a table needs normalizing (a
 * nested join, as in {@code a JOIN (b JOIN c ON ...) ON ...}, is to be flattened into one chain
 * of joins) and whether it can be: only joins whose order does not change the result (inner,
 * cross and comma joins) may be flattened.
 */
final class NormalizationRules {

	private NormalizationRules() {
	}

	/**
	 * Tells whether a table, or a table joined after it, stands for a nested join.
	 *
	 * @param table the first table of the chain
	 */
	public static boolean requiresNormalization(TableName table) {
		for (TableName t = table; t != null; t = next(t)) {
			if (t.isNested()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tells whether the chain of joins that starts at a table, with the nested joins in it,
	 * holds only joins that may be flattened.
	 *
	 * @param table the first table of the chain
	 */
	public static boolean isSupported(TableName table) {
		for (TableName t = table; t != null; t = next(t)) {
			if (t.isNested() && !isSupported(t.getNested())) {
				return false;
			}
			Object join = t.getJoin();
			if (join != null) {
				if (!(join instanceof JoinClause)) {
					return false;
				}
				switch (((JoinClause) join).getJoinType()) {
				case INNER:
				case CROSS:
				case COMMA:
					break;
				default:
					return false;
				}
			}
		}
		return true;
	}

	/** Returns the table joined after a table, or null. */
	static TableName next(TableName table) {
		Object join = table.getJoin();
		return join instanceof JoinClause ? ((JoinClause) join).getTable() : null;
	}
}
