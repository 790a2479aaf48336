package ValdeRo;

/**
 * Turns the join of a query of two tables around (a LEFT JOIN b becomes b RIGHT JOIN a), for an
 * execution that has to read the other side of the join first.
 */
public class JoinInversion extends QueryModifier
{
	private final ExecTracer tracer;

	/**
	 * @param node the query
	 * @param reason the request of the execution
	 * @param tracer the trace of the query
	 */
	public JoinInversion(QueryNode node, QueryModificationException reason, ExecTracer tracer)
	{
		this.tracer = tracer;
	}

	public boolean apply(SqlQuery query)
	{
		TableName left = firstTable(query);
		Object next = left == null ? null : left.getJoin();
		if (!(next instanceof JoinClause) || query.getRoot().getTables().size() != 1)
			return false;
		JoinClause join = (JoinClause) next;
		TableName right = join.getTable();
		if (right == null || right.getJoin() != null)
			return false;
		JoinType type = join.getType() == JoinType.LEFT ? JoinType.RIGHT : join.getType() == JoinType.RIGHT ? JoinType.LEFT : join.getType();
		setFirstTable(query, right.withJoin(new JoinItem(type, left.withJoin(null), join.getCondition(), join.getColumns(), join.getHint())));
		tracer.trace("Join inverted: " + right.getTable() + " " + type + " JOIN " + left.getTable(), LogLevel.COMMENTS);
		return true;
	}
}
