package ValdeRo;

import java.util.List;

/**
 * The visitor that takes an UPDATE through the rewrite chain: the sub-query of its WHERE
 * EXISTS clause, in its own scope; other queries go to the parent visitor.
 */
final class UpdateRunner extends BaseVisitor {

	/**
	 * Creates the visitor.
	 *
	 * @param parent the visitor of the queries that are no UPDATE (the SELECT runner), or null
	 * @param errors the list that collects the errors, or null
	 */
	public UpdateRunner(BaseVisitor parent, List<Exception> errors) {
		super(parent, errors);
	}

	@Override
	public void visit(QueryNode node, QueryContext context, ScopeContext scope) throws Exception {
		if (!(node instanceof UpdateStatement)) {
			super.visit(node, context, scope);
			return;
		}
		Node where = ((UpdateStatement) node).getWhereClause();
		if (where instanceof QueryNode && where != node) {
			QueryNode sub = (QueryNode) where;
			super.visit(sub, context, scope != null ? scope.forSubquery(sub) : ScopeContext.forSelect(sub));
		}
	}
}
