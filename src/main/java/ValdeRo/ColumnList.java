package ValdeRo;

import java.util.Vector;

/**
 * The parameters of a statement, in order (a Vector of ColumnEntry: get, set, add, size,
 * setSize and iteration as usual).
 */
public class ColumnList extends Vector<ColumnEntry> {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty list.
	 */
	public ColumnList() {
		super();
	}

	/**
	 * Creates an empty list with room for a number of parameters.
	 *
	 * @param capacity the initial capacity
	 */
	public ColumnList(int capacity) {
		super(Math.max(capacity, 0));
	}
}
