package ValdeRo;

/**
 * Makes the outer joins of a query (LEFT, RIGHT, FULL) inner joins: all of them, or the one join
 * given, for an execution whose filter drops the rows an outer join adds.
 */
public class OuterJoinPromoter extends QueryModifier
{
	private final JoinNode join;

	/** Promotes every outer join of the query. */
	public OuterJoinPromoter()
	{
		this(null);
	}

	/** Promotes the outer join of the query that joins the right side of a join node. */
	public OuterJoinPromoter(JoinNode join)
	{
		this.join = join;
	}

	public boolean apply(SqlQuery query)
	{
		TableName first = firstTable(query);
		TableName promoted = promote(first);
		if (promoted == first)
			return false;
		setFirstTable(query, promoted);
		return true;
	}

	private TableName promote(TableName table)
	{
		Object next = table == null ? null : table.getJoin();
		if (!(next instanceof JoinClause))
			return table;
		JoinClause clause = (JoinClause) next;
		TableName joined = promote(clause.getTable());
		JoinType type = clause.getType();
		boolean hit = (type == JoinType.LEFT || type == JoinType.RIGHT || type == JoinType.FULL) && matches(clause);
		if (!hit && joined == clause.getTable())
			return table;
		return table.withJoin(new JoinItem(hit ? JoinType.INNER : type, joined, clause.getCondition(), clause.getColumns(), clause.getHint()));
	}

	private boolean matches(JoinClause clause)
	{
		if (join == null)
			return true;
		TableName right = join.getRight() == null ? null : join.getRight().getTable();
		return right != null && clause.getTable() != null && StringHelper.isSame(right.getTable(), clause.getTable().getTable());
	}
}
