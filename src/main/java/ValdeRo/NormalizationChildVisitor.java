package ValdeRo;

import java.util.List;

/**
 * Walks the parts of one SELECT for the queries nested in it (sub-queries of the select list,
 * of the FROM clause and of the WHERE condition) and hands each to its parent visitor (the
 * {@link NormalizationVisitor}), so that they are normalized as the outer query is. An error on
 * one sub-query is collected and the walk goes on.
 */
final class NormalizationChildVisitor extends NodeVisitorBase {

	private final TaskContextBase context;
	private final NodeContext pass;

	/**
	 * Creates the visitor.
	 *
	 * @param parent the visitor that normalizes a query
	 * @param exceptions the list that collects the errors
	 * @param context the context of the connection
	 * @param pass the state of the pass of the outer query, or null
	 */
	public NormalizationChildVisitor(NodeVisitorBase parent, List<Exception> exceptions, TaskContextBase context,
			NodeContext pass) {
		super(parent, exceptions);
		this.context = context;
		this.pass = pass;
	}

	/**
	 * Hands every query nested in a SELECT to the parent visitor.
	 *
	 * @param select the SELECT
	 */
	public void visitSelect(SelectQuery select) {
		NodeContext inner = new NodeContext(pass);
		ColumnDefinitions<Node> columns = select.getColumns();
		if (columns != null) {
			for (Node column : columns) {
				if (column != null && column.getExpression() instanceof QueryNode && column.getExpression() != column) {
					handle((QueryNode) column.getExpression(), inner);
				}
			}
		}
		for (TableName table : select.getTables()) {
			for (TableName t = table; t != null; t = t.<Object>getJoin() instanceof JoinClause ? t.<JoinClause>getJoin().getTable() : null) {
				if (t.hasQuery()) {
					handle(t.getQuery(), inner);
				}
			}
		}
		visitCondition(select.getCondition(), inner);
	}

	private void visitCondition(Expression condition, NodeContext inner) {
		if (condition instanceof ExistsPredicate) {
			handle(((ExistsPredicate) condition).getSubquery(), inner);
		}
		else if (condition instanceof BinaryPredicate) {
			visitCondition(((BinaryPredicate) condition).getLeft(), inner);
			visitCondition(((BinaryPredicate) condition).getRight(), inner);
		}
		else if (condition instanceof QueryNode) {
			handle((QueryNode) condition, inner);
		}
	}

	private void handle(QueryNode query, NodeContext inner) {
		if (query == null) {
			return;
		}
		try {
			visit(query, context, inner);
		}
		catch (Exception e) {
			exceptions.add(e);
		}
	}
}
