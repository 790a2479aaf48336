package ValdeRo;

/**
 * What a rewriter asks about the shape of a node: whether it is a simple query (a SELECT that
 * reads stored tables with no join, no grouping and no sub-query in its FROM clause).
 */
public final class NodeInfo {

	private final Node node;

	/**
	 * Creates the description of a node.
	 *
	 * @param node the node
	 */
	public NodeInfo(Node node) {
		this.node = node;
	}

	/**
	 * Tells whether the node is a simple query: a SELECT whose FROM items are all stored tables
	 * with no join, and which has no GROUP BY and no HAVING.
	 */
	public boolean isSimple() {
		if (!(node instanceof SelectNode)) {
			return false;
		}
		SelectNode select = (SelectNode) node;
		if (select.getHaving() != null || (select.getGroupBy() != null && !select.getGroupBy().isEmpty())) {
			return false;
		}
		ColumnDefinitions<TableName> from = select.getFromItems();
		if (from == null) {
			return true;
		}
		for (TableName table : from) {
			if (table == null || !table.isSimple()) {
				return false;
			}
		}
		return true;
	}
}
