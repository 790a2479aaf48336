package ValdeRo;

/**
 * A rule that rewrites a node of a query tree into another expression (for instance IFNULL(a, b)
 * into a CASE). The rules name their test matches or canRewrite; each rule implements one of
 * them and the other leads to it.
 */
public interface Rewriter {

	/**
	 * Tells whether the rule applies to the node (leads to canRewrite).
	 *
	 * @param node the node
	 */
	default boolean matches(Node node) {
		return canRewrite(node);
	}

	/**
	 * Tells whether the rule applies to the node (leads to matches).
	 *
	 * @param node the node
	 */
	default boolean canRewrite(Node node) {
		return matches(node);
	}

	/**
	 * Rewrites the node.
	 *
	 * @param node a node the rule applies to
	 * @return the expression that replaces the node (the node itself if nothing changes)
	 * @throws Exception if the rewrite fails
	 */
	Expression rewrite(Node node) throws Exception;
}
