package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens the nested joins of a query's FROM clause that only join inner: a JOIN (b JOIN c ON
 * x) ON y becomes a CROSS JOIN b JOIN c ON x AND y, which returns the same rows and which
 * servers and the engine's planners that take no parenthesized joins can run. A nested join
 * with an alias, or one that holds or follows an outer join, is kept. Sub-queries of the FROM
 * clause and both sides of a UNION are flattened in turn.
 */
public class NestedJoinRewriter {

	/** The rewriter this one stands under, or null. */
	private final NestedJoinRewriter parent;

	/** The options of the pass (an {@link OptionSet} or a {@link RewriteContext}), or null. */
	private final Object options;

	/**
	 * @param parent the rewriter this one stands under, or null
	 * @param options the options of the pass (an OptionSet or a RewriteContext), or null
	 */
	public NestedJoinRewriter(NestedJoinRewriter parent, Object options) {
		this.parent = parent;
		this.options = options;
	}

	/** Returns the rewriter this one stands under, or null. */
	public NestedJoinRewriter getParent() {
		return parent;
	}

	/** Returns the options of the pass, or null. */
	public Object getOptions() {
		return options;
	}

	/**
	 * Flattens the nested inner joins of a query; an error is added to the list and the query
	 * is left as it was.
	 *
	 * @param node the query (a SELECT or a set operation)
	 * @param errors the list that collects the errors
	 * @param scope the scope of the pass, or null
	 */
	public void apply(StatementNode node, List<Exception> errors, VisitScope scope) {
		try {
			rewrite(node);
		}
		catch (RuntimeException e) {
			errors.add(e);
		}
	}

	private void rewrite(Object node) {
		if (node instanceof SetOperation) {
			rewrite(((SetOperation) node).getLeft());
			rewrite(((SetOperation) node).getRight());
		}
		else if (node instanceof ColumnDefault) {
			ColumnDefault query = (ColumnDefault) node;
			TableName table = query.getTable();
			if (table != null) {
				TableName flat = flatten(table);
				if (flat != table) {
					query.setTable(flat);
				}
			}
		}
	}

	/**
	 * Returns the FROM chain that starts at a table with its nested inner joins flattened (the
	 * same table if nothing changed).
	 */
	TableName flatten(TableName table) {
		if (table == null) {
			return null;
		}
		if (table.getQuery() != null) {
			// the derived table's own FROM clause
			rewrite(table.getQuery());
		}
		Object next = table.getJoin();
		if (!(next instanceof JoinClause)) {
			return table;
		}
		JoinClause join = (JoinClause) next;
		TableName right = join.getTable();
		if (isFlattenable(join)) {
			// a JOIN (b ... ) ON y: b's chain, the condition y on its last join, then what followed
			List<JoinClause> chain = chainOf(right.getNested());
			JoinClause last = chain.get(chain.size() - 1);
			AbstractStatement condition = and(last.getCondition(), join.getCondition());
			chain.set(chain.size() - 1,
					new JoinClause(last.getType(), last.getTable(), condition, last.getColumns(), last.getHint()));
			TableName rebuilt = rebuild(right.getNested(), chain, right.getJoin());
			JoinClause first = new JoinClause(JoinType.CROSS, rebuilt, null, null, join.getHint());
			return flatten(table.join(first));
		}
		TableName rest = flatten(right);
		if (rest == right) {
			return table;
		}
		return table.join(new JoinClause(join.getType(), rest, join.getCondition(), join.getColumns(), join.getHint()));
	}

	/**
	 * Tells whether a join is an inner join of a nested join without alias whose joins are all
	 * inner and written with ON (not USING).
	 */
	private static boolean isFlattenable(JoinClause join) {
		TableName right = join.getTable();
		if (right == null || right.getNested() == null || right.hasAlias() || !isInner(join.getType())
				|| (join.getColumns() != null && !join.getColumns().isEmpty())) {
			return false;
		}
		List<JoinClause> chain = chainOf(right.getNested());
		if (chain.isEmpty()) {
			return false;
		}
		for (JoinClause j : chain) {
			if (j.getType() != JoinType.INNER || (j.getColumns() != null && !j.getColumns().isEmpty())) {
				return false;
			}
		}
		return true;
	}

	private static boolean isInner(JoinType type) {
		return type == JoinType.INNER || type == JoinType.CROSS || type == JoinType.COMMA;
	}

	/** Returns the joins of a FROM chain, in their order. */
	private static List<JoinClause> chainOf(TableName table) {
		List<JoinClause> chain = new ArrayList<JoinClause>();
		for (Object j = table == null ? null : table.getJoin(); j instanceof JoinClause;) {
			chain.add((JoinClause) j);
			TableName t = ((JoinClause) j).getTable();
			j = t == null ? null : t.getJoin();
		}
		return chain;
	}

	/**
	 * Builds a FROM chain from its first table and its joins, with a join put after its last
	 * table.
	 *
	 * @param first the first table of the chain
	 * @param chain the joins of the chain, in their order
	 * @param after the join that follows the last table, or null
	 */
	private static TableName rebuild(TableName first, List<JoinClause> chain, Object after) {
		int n = chain.size();
		TableName current = chain.get(n - 1).getTable().join(after);
		for (int i = n - 1; i >= 0; i--) {
			JoinClause j = chain.get(i);
			TableName t = i == 0 ? first : chain.get(i - 1).getTable();
			current = t.join(new JoinClause(j.getType(), current, j.getCondition(), j.getColumns(), j.getHint()));
		}
		return current;
	}

	private static AbstractStatement and(AbstractStatement left, AbstractStatement right) {
		if (left == null) {
			return right;
		}
		if (right == null) {
			return left;
		}
		return new BinaryPredicate(left, LogicalOperator.And, right);
	}
}
