/*
 * Holds the row values of an insert action inside a MERGE, tagged as the insert action.
 */
package ValdeRo;

public class MergeInsertStatement extends MergeClause {
	private NodeList<Node> rows;

	public MergeInsertStatement(NodeList<Node> values) 
	{
		super(MergeAction.MERGE_INSERT);
		this.rows = values;
	}
	
	public NodeList<Node> getRows() {
		return rows;
	}
}
