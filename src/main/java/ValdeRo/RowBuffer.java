package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows held in memory, each an array of values in the order of the columns of its result.
 */
public class RowBuffer {

	private final List<Object[]> rows = new ArrayList<Object[]>();

	/** Adds a row. */
	public void add(Object[] row) {
		rows.add(row);
	}

	/** Returns the number of rows. */
	public int size() {
		return rows.size();
	}

	/**
	 * Returns a row.
	 *
	 * @param context the reading context of the result (unused by a buffer in memory)
	 * @param index the index of the row, from 0
	 */
	public Object[] getRow(Object context, int index) {
		return rows.get(index);
	}

	/** Drops the rows. */
	public void release() {
		rows.clear();
	}
}
