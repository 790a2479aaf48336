package ValdeRo;

import java.util.Iterator;
import java.util.List;

/**
 * A node list that shows the items of a java.util.List (the columns or the rows of a statement):
 * reading, adding, replacing and clearing go to that list, so changes reach the statement.
 * When the items are nodes, getFirst() chains them (each one's next) in the order of the list,
 * for the walkers that follow getNext().
 */
class NodeListView<T> extends NodeList<T> {

	private final List<T> items;

	/**
	 * Creates a view.
	 *
	 * @param items the list shown (not copied)
	 */
	NodeListView(List<T> items) {
		this.items = items;
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public T get(int index) {
		return items.get(index);
	}

	@Override
	public T set(int index, T item) {
		return items.set(index, item);
	}

	@Override
	public boolean add(T item) {
		return items.add(item);
	}

	@Override
	public void append(Node newNode) {
		@SuppressWarnings("unchecked")
		T item = (T) newNode;
		items.add(item);
	}

	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}

	/** Returns the first item when it is a node, with the nodes chained in list order. */
	@Override
	public Node getFirst() {
		Node first = null;
		Node previous = null;
		for (T item : items) {
			if (!(item instanceof Node)) {
				continue;
			}
			Node node = (Node) item;
			if (first == null) {
				first = node;
			} else {
				previous.setNext(node);
			}
			node.setPrevious(previous);
			node.setNext(null);
			previous = node;
		}
		return first;
	}

	/** Returns the last item when it is a node. */
	@Override
	public Node getLast() {
		Object last = items.isEmpty() ? null : items.get(items.size() - 1);
		return last instanceof Node ? (Node) last : null;
	}
}
