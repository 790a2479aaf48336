package ValdeRo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The columns of a source of rows by name: tells at which index a column (by name or label,
 * case-insensitive, with or without its table) stands.
 */
public class ColumnMapping
{
	private final ColumnInfo[] columns;
	private final Map<String, Integer> indexes = new HashMap<String, Integer>();

	/** Maps the columns of a source of rows. */
	public ColumnMapping(ColumnInfo[] columns)
	{
		this.columns = columns == null ? new ColumnInfo[0] : columns;
		for (int i = this.columns.length - 1; i >= 0; i--)
		{
			ColumnInfo column = this.columns[i];
			put(column.getLabel(), i);
			put(column.getName(), i);
			if (column.getTable() != null)
				put(column.getTable() + "." + column.getName(), i);
		}
	}

	private void put(String name, int index)
	{
		if (name != null)
			indexes.put(name.toLowerCase(Locale.ROOT), index);
	}

	/** Returns the columns mapped. */
	public ColumnInfo[] getColumns()
	{
		return columns;
	}

	/** Returns the index of a column by name, or -1 if the source has no such column. */
	public int indexOf(String name)
	{
		if (name == null)
			return -1;
		Integer index = indexes.get(name.toLowerCase(Locale.ROOT));
		return index == null ? -1 : index;
	}
}
