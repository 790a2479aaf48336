package ValdeRo;

import java.util.List;

/**
 * The base of the rewriters that change the nodes of a query in place, chained like the
 * visitors: a rewriter handles the nodes it knows in rewriteNode and hands the others to its
 * parent. The errors a pass meets and goes on after are collected in a shared list.
 */
public class NodeRewriter extends TreeVisitor {

	/**
	 * Creates a rewriter.
	 *
	 * @param parent the rewriter that handles what this one leaves, or null
	 * @param errors the list that collects the errors, or null for the parent's (or a new one)
	 */
	public NodeRewriter(NodeRewriter parent, List<Exception> errors) {
		super(parent, errors);
	}

	/**
	 * Rewrites a statement: both sides of a set operation, else the query itself (by default
	 * the parent rewriter does, or it is kept).
	 *
	 * @param node the statement
	 * @param context the context of the rewrite, or null
	 * @param scope the scope of the query, or null
	 * @throws Exception if the rewrite fails
	 */
	public void rewriteNode(ColumnDefault node, RewriteContext context, RewriteScope scope) throws Exception {
		if (node instanceof SetOperation) {
			rewriteNode(((SetOperation) node).getLeft(), context, scope);
			rewriteNode(((SetOperation) node).getRight(), context, scope);
			return;
		}
		if (parent instanceof NodeRewriter) {
			((NodeRewriter) parent).rewriteNode(node, context, scope);
		}
	}
}
