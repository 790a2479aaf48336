package ValdeRo;

/**
 * Helpers that walk the joins of a FROM clause.
 */
final class ColumnUtils {

	private ColumnUtils() {
	}

	/**
	 * Adds to a list, in the order they apply, the joins that follow a table: the joins inside
	 * it when it stands for a nested join, then the join that follows it, and so on down the
	 * chain (the tables of a join are walked in turn).
	 *
	 * @param joins the list the joins are added to
	 * @param table the table, or null
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void collectJoins(ColumnDefinitions joins, TableName table) {
		for (TableName t = table; t != null; ) {
			if (t.isNested()) {
				collectJoins(joins, t.getNested());
			}
			Object join = t.getJoin();
			if (!(join instanceof JoinClause)) {
				return;
			}
			joins.add(join);
			t = ((JoinClause) join).getTable();
		}
	}
}
