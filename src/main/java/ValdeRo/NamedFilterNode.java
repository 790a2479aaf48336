/*
 * A filter node that carries a label, passes null for FilterNode's three middle constructor
 * arguments, and never reports itself as a leaf.
 */
package ValdeRo;

class NamedFilterNode extends FilterNode {

	public String label;

	NamedFilterNode(FilterNode parent, String label, int open, int close) {
		super(parent, null, null, null, open, close);
		this.label = label;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

}
