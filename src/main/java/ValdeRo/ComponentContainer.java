package ValdeRo;

import java.util.Vector;

/**
 * The components a data component of a document holds, in order.
 */
class ComponentContainer {

	private final Vector<DataComponent> children = new Vector<DataComponent>();

	/** Removes all components. */
	public void clearChildren() {
		children.clear();
	}

	public int childCount() {
		return children.size();
	}

	public DataComponent getChild(int index) {
		return children.get(index);
	}

	/** Adds a component after the last one. */
	public void addChild(DataComponent child) {
		children.add(child);
	}

	/** Puts a component in the place of the one at {@code index}. */
	public void setChild(DataComponent child, int index) {
		children.set(index, child);
	}
}
