package ValdeRo;

import java.util.HashMap;

/**
 * A page of a RowPool: its rows' values one after the other in one array, each row at its offset.
 */
class PooledRowBlock implements RowBlock {

	private final String[] columnNames;
	private final HashMap<String, Integer> columnIndex;
	private final int[] offsets;
	private final Object[] values;
	private int rows;

	/**
	 * Creates a page.
	 *
	 * @param columnIndex the columns by lower-case name
	 * @param rowsPerPage the rows a page holds
	 * @param pageOffsets the offset of each row in the values
	 */
	PooledRowBlock(RowPool pool, String[] columnNames, HashMap<String, Integer> columnIndex, int rowsPerPage, int[] pageOffsets) {
		this.columnNames = columnNames;
		this.columnIndex = columnIndex;
		this.offsets = pageOffsets == null ? new int[0] : pageOffsets;
		this.values = new Object[rowsPerPage * columnNames.length];
	}

	@Override
	public boolean add(Object[] row) {
		if (rows >= offsets.length) {
			return false;
		}
		System.arraycopy(row, 0, values, offsets[rows], columnNames.length);
		rows++;
		return true;
	}

	@Override
	public void reset() {
		java.util.Arrays.fill(values, null);
		rows = 0;
	}

	@Override
	public int size() {
		return rows;
	}

	@Override
	public Object get(int row, String column) throws SqlException {
		Integer index = columnIndex.get(column.toLowerCase());
		if (index == null || row < 0 || row >= rows) {
			throw new SqlException("42S22", "No value for row " + row + ", column " + column + ".");
		}
		return values[offsets[row] + index];
	}
}
