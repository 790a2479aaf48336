package ValdeRo;

import java.util.List;

/**
 * Hands the sub-queries of a node to the rewriter it works for: the sub-queries of its columns
 * and those of its condition (EXISTS, IN, ANY/ALL), each in a scope of its own under the scope
 * of the node.
 */
public class SubqueryRewriter {

	private final NodeRewriter rewriter;
	private final List<Exception> errors;
	private final RewriteContext context;
	private final RewriteScope scope;

	/**
	 * @param rewriter the rewriter that rewrites the sub-queries
	 * @param errors the list that collects the errors
	 * @param context the context of the rewrite, or null
	 * @param scope the scope of the node, or null
	 */
	public SubqueryRewriter(NodeRewriter rewriter, List<Exception> errors, RewriteContext context, RewriteScope scope) {
		this.rewriter = rewriter;
		this.errors = errors;
		this.context = context;
		this.scope = scope;
	}

	/**
	 * Rewrites the sub-queries of a node; an error of one is added to the list and the others
	 * are rewritten.
	 *
	 * @param node the node
	 */
	public void rewrite(ColumnDefault node) {
		if (node == null) {
			return;
		}
		ColumnDefinitions<Node> columns = node.getColumns();
		if (columns != null) {
			for (Node column : columns) {
				Expression value = column == null ? null : column.getExpression();
				if (value instanceof QueryNode && value != column && value != node) {
					rewriteSubquery((QueryNode) value);
				}
			}
		}
		rewriteCondition(node.getCondition());
	}

	private void rewriteCondition(Expression condition) {
		if (condition instanceof ExistsPredicate) {
			rewriteSubquery(((ExistsPredicate) condition).getSubquery());
		}
		else if (condition instanceof BinaryPredicate) {
			rewriteCondition(((BinaryPredicate) condition).getLeft());
			rewriteCondition(((BinaryPredicate) condition).getRight());
		}
		else if (condition instanceof NotPredicate) {
			rewriteCondition(((NotPredicate) condition).getInner());
		}
		else if (condition instanceof BetweenPredicate) {
			Expression right = ((BetweenPredicate) condition).getRight();
			if (right instanceof QueryNode) {
				rewriteSubquery((QueryNode) right);
			}
		}
	}

	private void rewriteSubquery(QueryNode subquery) {
		if (subquery == null) {
			return;
		}
		try {
			rewriter.rewriteNode(subquery, context, scope == null ? RewriteScope.forQuery(subquery) : scope.enter(subquery));
		}
		catch (Exception e) {
			errors.add(e);
		}
	}
}
