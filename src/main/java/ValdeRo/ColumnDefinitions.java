package ValdeRo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ordered list of parts of a parsed statement: the columns of a projection, the arguments of
 * a function, the tables of a FROM clause, the items of ORDER BY or GROUP BY, the rows of a
 * VALUES clause. It is an ArrayList, so the tree walkers index, iterate, replace and clone it.
 *
 * @param <E> the kind of part
 */
public class ColumnDefinitions<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty list.
	 */
	public ColumnDefinitions() {
		super();
	}

	/**
	 * Creates an empty list with room for the given number of parts.
	 *
	 * @param capacity the expected number of parts
	 */
	public ColumnDefinitions(int capacity) {
		super(capacity);
	}

	/**
	 * Creates a list that holds the given parts, in their order.
	 *
	 * @param parts the parts to copy
	 */
	public ColumnDefinitions(Collection<? extends E> parts) {
		super(parts);
	}

	/**
	 * Returns a shallow copy of the list (the parts are shared).
	 */
	@Override
	public Object clone() {
		return new ColumnDefinitions<E>(this);
	}

	/**
	 * Returns the parts of the list: the list itself.
	 */
	public java.util.List<E> getItems() {
		return this;
	}

	/**
	 * Appends the items of a node list (the list type of the parse tree's metadata), in order.
	 *
	 * @param items the items
	 * @return true if the list changed
	 */
	public boolean addAll(NodeList<? extends E> items) {
		boolean changed = false;
		for (E item : items) {
			changed |= add(item);
		}
		return changed;
	}
}
