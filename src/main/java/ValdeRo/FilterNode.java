package ValdeRo;

/**
 * A node of the tree a filter expression is read into: its parent, its two operands and the
 * operator between them (none for a leaf or a group), and the positions in the text where it
 * opens and closes.
 */
class FilterNode {

	protected final FilterNode parent;
	protected final FilterNode left;
	protected final FilterNode right;
	protected final String operator;
	protected final int open;
	protected final int close;

	/**
	 * Creates a node.
	 *
	 * @param parent the node that holds it, or null for the root
	 * @param left the left operand, or null
	 * @param right the right operand, or null
	 * @param operator the operator, or null
	 * @param open the position where the node opens in the text
	 * @param close the position where the node closes in the text
	 */
	FilterNode(FilterNode parent, FilterNode left, FilterNode right, String operator, int open, int close) {
		this.parent = parent;
		this.left = left;
		this.right = right;
		this.operator = operator;
		this.open = open;
		this.close = close;
	}

	/** Tells whether the node holds no operands. */
	public boolean isLeaf() {
		return left == null && right == null;
	}
}
