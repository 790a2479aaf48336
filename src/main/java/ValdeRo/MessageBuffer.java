package ValdeRo;

import java.util.Hashtable;
import java.util.Map;

/**
 * The values that the steps of an execution leave for one another on a statement (such as
 * "ExecutedFromTopOfChain" or "disable_merge_join"), by name.
 */
public class MessageBuffer
{
	private final Hashtable<String, Object> properties = new Hashtable<String, Object>();

	/**
	 * Creates the values.
	 *
	 * @param initial values to start with, or null for none
	 */
	public MessageBuffer(Map<String, ?> initial)
	{
		if (initial != null)
		{
			for (Map.Entry<String, ?> e : initial.entrySet())
			{
				put(e.getKey(), e.getValue());
			}
		}
	}

	/**
	 * Sets a value; a null value removes it.
	 */
	public void put(String name, Object value)
	{
		if (name == null)
		{
			return;
		}
		if (value == null)
		{
			properties.remove(name);
		}
		else
		{
			properties.put(name, value);
		}
	}

	/**
	 * Returns a value, or null when it is not set.
	 */
	public Object get(String name)
	{
		return name == null ? null : properties.get(name);
	}

	/**
	 * Tells whether a value is set.
	 */
	public boolean containsKey(String name)
	{
		return name != null && properties.containsKey(name);
	}

	/**
	 * Returns the values (the table itself, not a copy).
	 */
	public Map<String, Object> getProperties()
	{
		return properties;
	}
}
