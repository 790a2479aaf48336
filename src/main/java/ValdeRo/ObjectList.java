package ValdeRo;

import java.util.Vector;

/**
 * A list of elements (the ASN.1 element lists and the block index): a {@link ListWrapper} whose
 * items its subclasses reach as {@link #items}.
 */
class ObjectList extends ListWrapper {

	/** The items (the same list as {@link ListWrapper#a}). */
	protected final Vector<Object> items = a;

	/**
	 * The block at {@code index} of a block index.
	 */
	public BlockInfo blockAt(int index) {
		return (BlockInfo) items.get(index);
	}
}
