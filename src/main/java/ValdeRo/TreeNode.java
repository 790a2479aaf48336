package ValdeRo;

/**
 * A node of the tree that the rewrite steps are arranged in: it has a key, the state of the
 * pass it belongs to, and a left and a right branch. A leaf is its own left and right branch;
 * {@link ChainedNode} links two branches.
 */
public class TreeNode {

	private final NodeKey key;
	private final NodeContext context;

	/**
	 * Creates a node.
	 *
	 * @param key the key of the node
	 * @param context the state of the pass the node belongs to, or null
	 */
	public TreeNode(NodeKey key, NodeContext context) {
		this.key = key;
		this.context = context;
	}

	/**
	 * Returns the key of the node.
	 */
	public NodeKey getKey() {
		return key;
	}

	/**
	 * Returns the state of the pass the node belongs to, or null.
	 */
	public NodeContext getContext() {
		return context;
	}

	/**
	 * Returns the left branch; a leaf is its own.
	 */
	public TreeNode getLeft() {
		return this;
	}

	/**
	 * Returns the right branch; a leaf is its own.
	 */
	public TreeNode getRight() {
		return this;
	}

}
