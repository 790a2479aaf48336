package ValdeRo;

import java.util.List;

/**
 * Hands the nested queries of a query (the sub-queries of its expressions and the derived
 * tables of its FROM clause) to a visitor, each with the context of the nested query.
 */
public class NestedQueryVisitor {

	private final TreeVisitor visitor;
	private final List<Exception> errors;
	private final ContextBuilder context;
	private final TreeRewriter rewriter;

	/**
	 * Creates the walker.
	 *
	 * @param visitor the visitor each nested query is handed to
	 * @param errors the list that collects the errors
	 * @param context the context of the query, or null
	 * @param rewriter the tree rewriter of the pass, or null
	 */
	public NestedQueryVisitor(TreeVisitor visitor, List<Exception> errors, ContextBuilder context, TreeRewriter rewriter) {
		this.visitor = visitor;
		this.errors = errors;
		this.context = context;
		this.rewriter = rewriter;
	}

	/**
	 * Hands each nested query of a query to the visitor; an error is collected and the walk
	 * goes on.
	 *
	 * @param node the query
	 */
	public void visitNode(ColumnDefault node) {
		for (QueryNode sub : nestedQueries(node)) {
			try {
				visitor.visit(sub, context != null ? context.forQuery(sub) : new ContextBuilder(null, sub), rewriter);
			}
			catch (Exception e) {
				errors.add(e);
			}
		}
	}

	/**
	 * Lists the nested queries of a statement: the sub-queries of its expressions, then the
	 * derived tables of its FROM clause and of their joins.
	 *
	 * @param node the statement
	 */
	static List<QueryNode> nestedQueries(ColumnDefault node) {
		List<QueryNode> found = SelectScanner.subqueries(node);
		if (node instanceof QueryNode) {
			for (TableName t : ((QueryNode) node).getTables()) {
				for (TableName u = t; u != null; ) {
					if (u.isSubquery() && u.getSubquery() instanceof QueryNode) {
						found.add((QueryNode) u.getSubquery());
					}
					Object join = u.getJoin();
					u = join instanceof JoinClause ? ((JoinClause) join).getTable() : null;
				}
			}
		}
		return found;
	}
}
