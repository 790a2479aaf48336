package ValdeRo;

import java.util.Hashtable;

/**
 * The options that a metadata provider is created with, by name in any case.
 */
public class ProviderOptions
{
	private final Hashtable<String, String> values = new Hashtable<String, String>();

	/** Sets an option (a null value removes it). */
	public void set(String name, String value)
	{
		if (value == null) {
			values.remove(name.toLowerCase());
		} else {
			values.put(name.toLowerCase(), value);
		}
	}

	/** Returns an option, or null when it is not set. */
	public String get(String name)
	{
		return name == null ? null : values.get(name.toLowerCase());
	}
}
