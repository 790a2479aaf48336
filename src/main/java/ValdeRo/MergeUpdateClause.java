package ValdeRo;

public class MergeUpdateClause extends MergeActionClause {
	private NodeList<Node> items;

	/**
	 * @param items the items of the update
	 */
	public MergeUpdateClause(NodeList<Node> items) {
		super(MergeAction.MERGE_UPDATE);
		this.items = items;
	}

	/**
	 * @return the items
	 */
	public NodeList<Node> getItems() {
		return items;
	}
}
