package ValdeRo;

/**
 * Wraps the node that an item of a select list stands for: the sub-query of an item that
 * holds one, else the item itself.
 */
public class NodeWrapper {

	private final Node node;

	/**
	 * Wraps a node.
	 *
	 * @param node the node
	 */
	public NodeWrapper(Node node) {
		this.node = node;
	}

	/**
	 * Wraps what a select-list item stands for.
	 *
	 * @param item the item
	 */
	static NodeWrapper of(SelectItem item) {
		if (item instanceof Node) {
			Node n = (Node) item;
			Expression inner = n.getExpression();
			return new NodeWrapper(inner instanceof Node && inner != n ? (Node) inner : n);
		}
		return new NodeWrapper(null);
	}

	/**
	 * Returns the wrapped node.
	 */
	public Node getNode() {
		return node;
	}
}
