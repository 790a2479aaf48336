package ValdeRo;

import java.util.List;

/**
 * Reads the rows of a local table (such as the last result of a bulk INSERT) one at a time,
 * the values as strings.
 */
public class ResultReader {

	private final ColumnSpec[] columns;
	private final List<List<Object>> rows;
	private int position = -1;

	/**
	 * Creates a reader, before the first row.
	 *
	 * @param columns the columns of the table
	 * @param rows the rows, each a list of values in column order
	 */
	public ResultReader(ColumnSpec[] columns, List<List<Object>> rows) {
		this.columns = columns == null ? new ColumnSpec[0] : columns;
		this.rows = rows;
	}

	/** Returns the position of a column (case-insensitive), or -1. */
	public int indexOf(String name) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getName() != null && columns[i].getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Moves to the next row; false after the last one. */
	public boolean next() {
		if (position + 1 >= rows.size()) {
			position = rows.size();
			return false;
		}
		position++;
		return true;
	}

	/**
	 * Returns a value of the current row as a string, or null (SQL NULL, a column that the row
	 * lacks, or -1).
	 */
	public String get(int column) {
		if (position < 0 || position >= rows.size()) {
			throw new SqlException("24000", "The reader is not on a row.");
		}
		List<Object> row = rows.get(position);
		if (column < 0 || column >= row.size() || row.get(column) == null) {
			return null;
		}
		return row.get(column).toString();
	}

	/** Returns the number of columns. */
	public int getColumnCount() {
		return columns.length;
	}
}
