package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rewrites the tables of a FROM clause that a WHERE equality links (FROM a, b WHERE a.x = b.y)
 * as inner joins on that equality (FROM a INNER JOIN b ON a.x = b.y), so that the source runs
 * them as equi-joins. A table joins the chain when an AND-part of the WHERE condition compares
 * a column of it with a column of a table already in the chain; those parts leave the WHERE
 * clause and become the ON condition. Tables that no equality links stay in the FROM list.
 * Both sides of a set operation and the nested queries are rewritten too.
 */
public class EquiJoinRewriter extends QueryVisitor {

	/**
	 * Creates the rewriter.
	 *
	 * @param parent the visitor that handles what this one leaves, or null
	 * @param errors the list that collects the errors, or null for a new one
	 */
	public EquiJoinRewriter(QueryVisitor parent, List<Exception> errors) {
		super(parent, errors);
	}

	/**
	 * Rewrites a query.
	 *
	 * @param query the query
	 * @param controller the controller of the pass, or null
	 * @param context the state of the pass, or null
	 */
	public void rewrite(QueryBlock query, RuleController controller, VisitContext context) {
		if (query instanceof CompoundQuery || query instanceof SetOperation) {
			QueryNode left = query instanceof CompoundQuery ? ((CompoundQuery) query).getLeft() : ((SetOperation) query).getLeft();
			QueryNode right = query instanceof CompoundQuery ? ((CompoundQuery) query).getRight() : ((SetOperation) query).getRight();
			rewriteNode(left, controller, context);
			rewriteNode(right, controller, context);
			return;
		}
		if (query instanceof SelectNode) {
			rewriteSelect((SelectNode) query, controller, context);
		}
	}

	private void rewriteNode(QueryNode node, RuleController controller, VisitContext context) {
		if (node instanceof QueryBlock) {
			rewrite((QueryBlock) node, controller, context);
		}
		else if (node instanceof SetOperation) {
			rewriteNode(((SetOperation) node).getLeft(), controller, context);
			rewriteNode(((SetOperation) node).getRight(), controller, context);
		}
		else if (node instanceof SelectNode) {
			rewriteSelect((SelectNode) node, controller, context);
		}
	}

	private void rewriteSelect(SelectNode select, RuleController controller, VisitContext context) {
		for (QueryNode sub : NestedQueries.of(select)) {
			rewriteNode(sub, controller, new VisitContext(context));
		}
		ColumnDefinitions<TableName> tables = select.getTables();
		if (tables == null || tables.size() < 2) {
			return;
		}
		List<Expression> parts = new ArrayList<Expression>();
		splitAnd(select.getCondition(), parts);
		if (parts.isEmpty()) {
			return;
		}
		TableName chain = tables.get(0);
		List<TableName> joined = new ArrayList<TableName>();
		joined.add(chain);
		ColumnDefinitions<TableName> rest = new ColumnDefinitions<TableName>();
		boolean changed = false;
		for (int i = 1; i < tables.size(); i++) {
			TableName table = tables.get(i);
			AbstractStatement on = null;
			if (table != null && table.getJoin() == null && rest.isEmpty()) {
				for (int k = 0; k < parts.size(); k++) {
					if (links(parts.get(k), table, joined)) {
						AbstractStatement part = (AbstractStatement) parts.remove(k--);
						on = on == null ? part : new BinaryPredicate(on, LogicalOperator.And, part);
					}
				}
			}
			if (on == null) {
				rest.add(table);
				continue;
			}
			chain = appendJoin(chain, new JoinItem(JoinType.INNER, table, on, (ColumnDefinitions<Node>) null, (String) null));
			joined.add(table);
			changed = true;
		}
		if (!changed) {
			return;
		}
		ColumnDefinitions<TableName> from = new ColumnDefinitions<TableName>();
		from.add(chain);
		from.addAll(rest);
		select.setTables(from);
		AbstractStatement where = null;
		for (Expression part : parts) {
			AbstractStatement p = (AbstractStatement) part;
			where = where == null ? p : new BinaryPredicate(where, LogicalOperator.And, p);
		}
		select.setCondition(where);
	}

	/**
	 * Splits a condition into its AND-parts; a condition that is not all made of conditions
	 * (a part kept as text) is left whole, and then nothing is split.
	 */
	private static void splitAnd(AbstractStatement condition, List<Expression> parts) {
		if (condition == null) {
			return;
		}
		List<Expression> found = new ArrayList<Expression>();
		if (collectAnd(condition, found)) {
			parts.addAll(found);
		}
	}

	private static boolean collectAnd(Expression e, List<Expression> found) {
		if (e instanceof BinaryPredicate && ((BinaryPredicate) e).getOperator() == LogicalOperator.And) {
			BinaryPredicate p = (BinaryPredicate) e;
			return collectAnd(p.getLeft(), found) && collectAnd(p.getRight(), found);
		}
		if (e instanceof AbstractStatement) {
			found.add(e);
			return true;
		}
		return false;
	}

	/**
	 * Tells whether a condition is an equality of a column of a table and a column of one of
	 * the tables already joined.
	 */
	private static boolean links(Expression part, TableName table, List<TableName> joined) {
		if (!(part instanceof BetweenPredicate)) {
			return false;
		}
		BetweenPredicate p = (BetweenPredicate) part;
		if (p.getOperator() != ComparisonOperator.EQUAL || p.getAdditionalOperand() != null) {
			return false;
		}
		if (!(p.getLeft() instanceof ReferenceNode) || !(p.getRight() instanceof ReferenceNode)) {
			return false;
		}
		ReferenceNode l = (ReferenceNode) p.getLeft();
		ReferenceNode r = (ReferenceNode) p.getRight();
		return (isOf(l, table) && isOfAny(r, joined)) || (isOf(r, table) && isOfAny(l, joined));
	}

	private static boolean isOfAny(ReferenceNode column, List<TableName> tables) {
		for (TableName t : tables) {
			for (TableName u = t; u != null; u = u.getJoin() instanceof JoinClause ? u.<JoinClause>getJoin().getTable() : null) {
				if (isOf(column, u)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isOf(ReferenceNode column, TableName table) {
		TableName q = column.getQualifier();
		if (q == null || table == null) {
			return false;
		}
		String qualifier = q.getAlias() != null ? q.getAlias() : q.getName();
		if (qualifier == null) {
			return false;
		}
		return qualifier.equalsIgnoreCase(table.getAlias()) || (table.getAlias() == null && qualifier.equalsIgnoreCase(table.getName()));
	}

	/**
	 * Puts a join at the end of the join chain of a table.
	 */
	private static TableName appendJoin(TableName chain, JoinClause join) {
		Object current = chain.getJoin();
		if (!(current instanceof JoinClause)) {
			return chain.join(join);
		}
		JoinClause j = (JoinClause) current;
		return chain.join(new JoinItem(j.getType(), appendJoin(j.getTable(), join), j.getCondition(), j.getUsing(), j.getHint()));
	}
}
