package ValdeRo;

import java.util.List;

/**
 * The visitor that takes a SELECT through the rewrite chain: the sub-queries of its FROM
 * items and of its columns, each in its own scope; other queries go to the parent visitor.
 */
final class SelectRunner extends BaseVisitor {

	/**
	 * Creates the visitor.
	 *
	 * @param parent the visitor of the queries that are no SELECT, or null
	 * @param errors the list that collects the errors, or null
	 */
	public SelectRunner(BaseVisitor parent, List<Exception> errors) {
		super(parent, errors);
	}

	@Override
	public void visit(QueryNode node, QueryContext context, ScopeContext scope) throws Exception {
		if (!(node instanceof SelectNode)) {
			super.visit(node, context, scope);
			return;
		}
		SelectNode select = (SelectNode) node;
		ColumnDefinitions<TableName> from = select.getFromItems();
		if (from != null) {
			for (TableName table : from) {
				QueryNode sub = table == null ? null : table.getQuery();
				if (sub != null && sub != node)
					visit(sub, context, scope != null ? scope.forSubquery(sub) : ScopeContext.forSelect(sub));
			}
		}
		ColumnDefinitions<Node> columns = select.getColumns();
		if (columns != null) {
			for (Node column : columns) {
				Expression value = column == null ? null : column.getExpression();
				if (value instanceof QueryNode && value != column && value != node) {
					QueryNode sub = (QueryNode) value;
					visit(sub, context, scope != null ? scope.forSubquery(sub) : ScopeContext.forSelect(sub));
				}
			}
		}
	}
}
