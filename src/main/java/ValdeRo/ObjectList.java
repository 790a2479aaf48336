package ValdeRo;

import java.util.Vector;

/**
 * A list of elements (the ASN.1 element lists and the block index); subclasses give typed access.
 */
class ObjectList {

	protected Vector<Object> items = new Vector<Object>();

	public void add(Object item) {
		items.add(item);
	}

	public int size() {
		return items.size();
	}

	public void clear() {
		items.clear();
	}

	/**
	 * The block at {@code index} of a block index.
	 */
	public ListItem blockAt(int index) {
		return (ListItem) items.get(index);
	}
}
