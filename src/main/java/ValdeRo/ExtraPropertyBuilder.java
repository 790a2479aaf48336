package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the extra properties of a metadata object from the row a sys script gave for it: a flat
 * list of name and value pairs of the row's fields that have a value, but for the fields that the
 * object holds in members of its own (the names given, in any case).
 */
public class ExtraPropertyBuilder
{
	private final String[] known;

	/** @param known the fields left out, or null to keep them all */
	public ExtraPropertyBuilder(String[] known)
	{
		this.known = known;
	}

	public List<String> build(ResultRow row) throws SqlException
	{
		List<String> properties = new ArrayList<String>();
		for (String key : row.getKeys())
		{
			String value = row.getValue(key, 0);
			if (value != null && (known == null || !StringUtils.containsString(known, key, true)))
			{
				properties.add(key);
				properties.add(value);
			}
		}
		return properties;
	}
}
