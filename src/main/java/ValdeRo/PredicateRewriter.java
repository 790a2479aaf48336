package ValdeRo;

/**
 * Hands the sub-queries of a SELECT to the visitor it works for, so that the visitor's rewrite
 * reaches them: the sub-queries of its WHERE and HAVING conditions (EXISTS, IN, ANY/ALL, a
 * sub-query compared with a value), of its select list, and the derived tables of its FROM
 * clause and joins.
 */
public class PredicateRewriter {

	private final BaseVisitor parent;
	private final NodeFactory nodeFactory;
	private final Context context;
	private final Settings settings;

	/**
	 * @param parent the visitor that visits the sub-queries
	 * @param nodeFactory the factory the visitor makes nodes with, or null
	 * @param context the context of the statement, or null
	 * @param settings the settings of the pass, or null
	 */
	public PredicateRewriter(BaseVisitor parent, NodeFactory nodeFactory, Context context, Settings settings) {
		this.parent = parent;
		this.nodeFactory = nodeFactory;
		this.context = context;
		this.settings = settings;
	}

	/** Returns the factory the visitor makes nodes with, or null. */
	public NodeFactory getNodeFactory() {
		return nodeFactory;
	}

	/**
	 * Visits the sub-queries of a SELECT.
	 *
	 * @param select the SELECT
	 * @throws Exception if the visit of a sub-query fails
	 */
	public void rewrite(SelectNode select) throws Exception {
		if (select == null) {
			return;
		}
		for (Node column : select.getColumns()) {
			Expression value = column == null ? null : column.getExpression();
			if (value instanceof QueryNode && value != column) {
				parent.visit((QueryNode) value, context, settings);
			}
		}
		for (TableName table = select.getFrom(); table != null;) {
			visitTable(table);
			Object join = table.getJoin();
			table = join instanceof JoinClause ? ((JoinClause) join).getTable() : null;
		}
		visitCondition(select.getWhere());
		visitCondition(select.getHaving());
	}

	private void visitTable(TableName table) throws Exception {
		if (table.getQuery() != null) {
			parent.visit(table.getQuery(), context, settings);
		}
		for (TableName t = table.getNested(); t != null;) {
			visitTable(t);
			Object join = t.getJoin();
			t = join instanceof JoinClause ? ((JoinClause) join).getTable() : null;
		}
	}

	private void visitCondition(Expression condition) throws Exception {
		if (condition instanceof ExistsPredicate) {
			QueryNode subquery = ((ExistsPredicate) condition).getSubquery();
			if (subquery != null) {
				parent.visit(subquery, context, settings);
			}
		}
		else if (condition instanceof BinaryPredicate) {
			visitCondition(((BinaryPredicate) condition).getLeft());
			visitCondition(((BinaryPredicate) condition).getRight());
		}
		else if (condition instanceof NotPredicate) {
			visitCondition(((NotPredicate) condition).getInner());
		}
		else if (condition instanceof BetweenPredicate) {
			Expression right = ((BetweenPredicate) condition).getRight();
			if (right instanceof QueryNode) {
				parent.visit((QueryNode) right, context, settings);
			}
		}
		else if (condition instanceof QueryNode) {
			parent.visit((QueryNode) condition, context, settings);
		}
	}
}
