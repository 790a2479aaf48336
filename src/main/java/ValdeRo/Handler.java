package ValdeRo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A table of the provider's options and capabilities, keyed by {@link ConfigKey}: what the data
 * source supports, its SQL dialect, its function lists, the classes that extend it. The
 * provider fills one at start ({@link ProviderSetup#providerOptions}); the engine reads it.
 */
public class Handler
{
	private final Map<ConfigKey, Object> options = new ConcurrentHashMap<ConfigKey, Object>();

	/**
	 * Sets an option; a null value removes it.
	 *
	 * @param key the option
	 * @param value its value: a Boolean, an Integer, a String, a String[], a class, a dialect...
	 */
	public void set(ConfigKey key, Object value)
	{
		if (value == null)
		{
			options.remove(key);
		}
		else
		{
			options.put(key, value);
		}
	}

	/**
	 * Returns an option.
	 *
	 * @param key the option
	 * @param defaultValue the value when the option is not set
	 */
	public Object get(ConfigKey key, Object defaultValue)
	{
		Object value = options.get(key);
		return value == null ? defaultValue : value;
	}

	/**
	 * Returns an option, or null when it is not set (same as get(key, null)).
	 */
	public Object handle(ConfigKey key)
	{
		return get(key, null);
	}

	/**
	 * Returns an option as text: a list (String[]) is joined with commas.
	 *
	 * @param key the option
	 * @param defaultValue the value when the option is not set
	 */
	public String getString(ConfigKey key, String defaultValue)
	{
		Object value = options.get(key);
		if (value == null)
		{
			return defaultValue;
		}
		if (value instanceof String[])
		{
			StringBuilder sb = new StringBuilder();
			for (String s : (String[]) value)
			{
				if (sb.length() > 0)
				{
					sb.append(',');
				}
				sb.append(s);
			}
			return sb.toString();
		}
		if (value instanceof Class)
		{
			return ((Class<?>) value).getName();
		}
		return value.toString();
	}

	/**
	 * Returns an option as text (same as getString(key, defaultValue)).
	 */
	public String a(ConfigKey key, String defaultValue)
	{
		return getString(key, defaultValue);
	}

	/**
	 * Returns an option as a number: -1 when it is not set or is not a number.
	 */
	public int getInt(ConfigKey key)
	{
		Object value = options.get(key);
		if (value instanceof Number)
		{
			return ((Number) value).intValue();
		}
		if (value instanceof String)
		{
			try
			{
				return Integer.parseInt(((String) value).trim());
			}
			catch (NumberFormatException e)
			{
				return -1;
			}
		}
		return -1;
	}
}
