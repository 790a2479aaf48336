package ValdeRo;

import java.util.List;

/**
 * A reader of the rows of a local table, as the batch statements name its methods
 * (getColumnIndex, getString).
 */
public class ResultSetHelper extends ResultReader {

	/**
	 * Creates a reader, before the first row.
	 *
	 * @param columns the columns of the table
	 * @param rows the rows, each a list of values in column order
	 */
	public ResultSetHelper(ColumnSpec[] columns, List<List<Object>> rows) {
		super(columns, rows);
	}

	/** Returns the position of a column (case-insensitive), or -1 (same as indexOf). */
	public int getColumnIndex(String name) {
		return indexOf(name);
	}

	/** Returns a value of the current row as a string, or null (same as get). */
	public String getString(int column) {
		return get(column);
	}
}
