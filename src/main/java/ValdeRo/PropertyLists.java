package ValdeRo;

import java.util.List;

/**
 * Reads property lists kept as flat lists of alternating names and values
 * (name1, value1, name2, value2, ...), as the column descriptors hold them.
 */
final class PropertyLists
{
	private PropertyLists()
	{
	}

	/**
	 * Returns the value of a property, looked up by its name in any case.
	 *
	 * @param values the names and values, alternating (may be null)
	 * @param key the name
	 * @return the value, or null when the list has no such property
	 */
	public static String lookup(List<String> values, String key)
	{
		if (values == null || key == null)
		{
			return null;
		}
		for (int i = 0; i + 1 < values.size(); i += 2)
		{
			if (key.equalsIgnoreCase(values.get(i)))
			{
				return values.get(i + 1);
			}
		}
		return null;
	}

	/**
	 * Returns the names of the properties, in list order.
	 *
	 * @param values the names and values, alternating (may be null)
	 */
	public static String[] keys(List<String> values)
	{
		if (values == null)
		{
			return new String[0];
		}
		String[] keys = new String[(values.size() + 1) / 2];
		for (int i = 0; i < keys.length; i++)
		{
			keys[i] = values.get(2 * i);
		}
		return keys;
	}
}
