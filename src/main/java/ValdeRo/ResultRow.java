package ValdeRo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A row of named values, as the metadata scripts, the operations and the authentication steps
 * read and fill them: a name (in any case) gives a text value. The values may also be given by
 * position, with a table from the names to the positions (setColumnIndex, setValues): a reader
 * that streams its rows fills the same row again for each one.
 *
 * <p>Names starting with '@' hold attributes of the row itself (such as "@isschema").
 */
public class ResultRow implements ByteStreamReader
{
	/** The values by name in lower case; the map keeps the order in which they were set. */
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	/** The names as they were first set, by name in lower case. */
	private final Map<String, String> names = new LinkedHashMap<String, String>();

	/** The positions of the values given by position, by name in lower case; or null. */
	private HashMap<String, Integer> columnIndex;

	/** The values given by position, or null. */
	private Vector<String> positional;

	private boolean streaming;
	private boolean newRow;

	/**
	 * Creates an empty row.
	 */
	public ResultRow()
	{
	}

	private static String key(String name)
	{
		return name == null ? "" : name.toLowerCase();
	}

	/**
	 * Returns a value.
	 *
	 * @param name the name, in any case
	 * @return the value, or null when the row has none
	 */
	public String getValue(String name)
	{
		String key = key(name);
		if (columnIndex != null && positional != null)
		{
			Integer position = columnIndex.get(key);
			if (position != null)
			{
				return position >= 0 && position < positional.size() ? positional.get(position) : null;
			}
		}
		return values.get(key);
	}

	/**
	 * Returns a value; a name holds one value, which is at index 0.
	 *
	 * @param name the name, in any case
	 * @param index the index of the value
	 * @return the value, or null when the row has none there
	 */
	public String getValue(String name, int index) throws SqlException
	{
		if (index < 0)
		{
			throw new SqlException("ResultRow", "The index '" + index + "' of the value '" + name + "' is out of range.");
		}
		return index == 0 ? getValue(name) : null;
	}

	/**
	 * Returns a value (same as getValue(String)).
	 */
	public String get(String name)
	{
		return getValue(name);
	}

	/**
	 * Returns an attribute of the row or a value (same as getValue(String)).
	 */
	public String getProperty(String name)
	{
		return getValue(name);
	}

	/**
	 * Sets a value, replacing the one that the name had; a null value removes it.
	 *
	 * @param name the name, in any case
	 * @param value the value
	 */
	public void set(String name, String value)
	{
		String key = key(name);
		if (columnIndex != null && positional != null)
		{
			Integer position = columnIndex.get(key);
			if (position != null && position >= 0 && position < positional.size())
			{
				positional.set(position, value);
				return;
			}
		}
		if (value == null)
		{
			values.remove(key);
			names.remove(key);
			return;
		}
		values.put(key, value);
		if (!names.containsKey(key))
		{
			names.put(key, name);
		}
	}

	/**
	 * Sets a value (same as set).
	 */
	public void setValue(String name, String value)
	{
		set(name, value);
	}

	/**
	 * Sets a value (same as set).
	 */
	public void a(String name, String value)
	{
		set(name, value);
	}

	/**
	 * Sets a value only when the row has none (or an empty one) for the name.
	 */
	public void setDefault(String name, String value)
	{
		String current = getValue(name);
		if (current == null || current.length() == 0)
		{
			set(name, value);
		}
	}

	/**
	 * Returns the names of the values, as they were set: those given by name, then those given by
	 * position.
	 */
	public String[] getFieldNames()
	{
		List<String> result = new ArrayList<String>(names.values());
		if (columnIndex != null)
		{
			String[] byPosition = new String[columnIndex.size()];
			List<String> extra = new ArrayList<String>();
			for (Map.Entry<String, Integer> e : columnIndex.entrySet())
			{
				Integer position = e.getValue();
				if (position != null && position >= 0 && position < byPosition.length && byPosition[position] == null)
				{
					byPosition[position] = e.getKey();
				}
				else
				{
					extra.add(e.getKey());
				}
			}
			for (String name : byPosition)
			{
				if (name != null && !names.containsKey(name))
				{
					result.add(name);
				}
			}
			for (String name : extra)
			{
				if (!names.containsKey(name))
				{
					result.add(name);
				}
			}
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Returns the names of the values (same as getFieldNames()).
	 */
	public String[] getKeys()
	{
		return getFieldNames();
	}

	/**
	 * Sets the table from the column names to the positions of the values given by position.
	 * The names are matched in any case.
	 */
	@Override
	public void setColumnIndex(HashMap<String, Integer> columnIndex)
	{
		if (columnIndex == null)
		{
			this.columnIndex = null;
			return;
		}
		HashMap<String, Integer> index = new HashMap<String, Integer>();
		for (Map.Entry<String, Integer> e : columnIndex.entrySet())
		{
			index.put(key(e.getKey()), e.getValue());
		}
		this.columnIndex = index;
	}

	/**
	 * Sets the values given by position (see setColumnIndex).
	 */
	@Override
	public void setValues(Vector<String> values)
	{
		this.positional = values;
	}

	/**
	 * Marks the row as one that a streaming reader fills again for each row it reads.
	 */
	public void setStreaming(boolean streaming)
	{
		this.streaming = streaming;
	}

	/**
	 * Tells whether a streaming reader fills the row again for each row it reads.
	 */
	public boolean isStreaming()
	{
		return streaming;
	}

	/**
	 * Marks the row as a new row (one to insert) or not.
	 */
	@Override
	public void setNewRow(boolean newRow)
	{
		this.newRow = newRow;
	}

	/**
	 * Tells whether the row is a new row (one to insert).
	 */
	public boolean isNewRow()
	{
		return newRow;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (String name : getFieldNames())
		{
			if (sb.length() > 0)
			{
				sb.append("; ");
			}
			sb.append(name).append('=').append(getValue(name));
		}
		return sb.toString();
	}
}
