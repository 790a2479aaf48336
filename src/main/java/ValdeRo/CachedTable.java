package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a table, in order, as the engine keeps them for a table's schema.
 */
public class CachedTable {

	private final ArrayList<ColumnSpec> columns = new ArrayList<ColumnSpec>();

	public CachedTable() {
	}

	public CachedTable(ColumnSpec[] columns) {
		if (columns != null)
			for (ColumnSpec column : columns)
				add(column);
	}

	public CachedTable(List<? extends ColumnSpec> columns) {
		if (columns != null)
			this.columns.addAll(columns);
	}

	public void add(ColumnSpec column) {
		columns.add(column);
	}

	public void addColumn(ColumnSpec column) {
		add(column);
	}

	public ColumnSpec[] getColumns() {
		return toArray();
	}

	public ColumnSpec[] toArray() {
		return columns.toArray(new ColumnSpec[columns.size()]);
	}

	public int size() {
		return columns.size();
	}

	public boolean isEmpty() {
		return columns.isEmpty();
	}

	/**
	 * Finds a column by name, ignoring case, and by table where one is given.
	 * @return the column's index, or -1 where the table has no such column.
	 */
	public int findColumn(String name, String table) {
		for (int i = 0; i < columns.size(); i++) {
			ColumnSpec column = columns.get(i);
			if (column.getName() != null && column.getName().equalsIgnoreCase(name)
					&& (table == null || table.equalsIgnoreCase(column.getTable())))
				return i;
		}
		return -1;
	}
}
