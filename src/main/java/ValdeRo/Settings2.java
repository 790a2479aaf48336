package ValdeRo;

/**
 * The settings of a connection read (and written) by name, as the authentication steps see
 * them. The files name its members in two ways (getString or getValue, setString or setValue,
 * getStore or getSource): an implementation overrides one name of each pair and the other
 * follows it; get(String) reads through the first pair.
 */
public interface Settings2
{
	/**
	 * Returns a setting. Calls getValue(String) by default.
	 *
	 * @param key the name of the setting, in any case
	 * @return the value, or null when it is not set
	 */
	default String getString(String key)
	{
		return getValue(key);
	}

	/**
	 * Returns a setting. Calls getString(String) by default.
	 */
	default String getValue(String key)
	{
		return getString(key);
	}

	/**
	 * Returns a setting (same as getString(String)).
	 */
	default String get(String key)
	{
		return getString(key);
	}

	/**
	 * Returns a setting read as a boolean ("true", "yes", "1", ...).
	 *
	 * @param key the name of the setting
	 * @param defaultValue the value when it is not set or not a boolean
	 */
	default boolean getBoolean(String key, boolean defaultValue)
	{
		return StringUtils.toBoolean(get(key), defaultValue);
	}

	/**
	 * Sets a setting. Calls setValue(String, String) by default.
	 */
	default void setString(String key, String value)
	{
		setValue(key, value);
	}

	/**
	 * Sets a setting. Calls setString(String, String) by default.
	 */
	default void setValue(String key, String value)
	{
		setString(key, value);
	}

	/**
	 * Returns the connection that holds the settings. Calls getSource() by default.
	 */
	default DatabaseConnection getStore()
	{
		return getSource();
	}

	/**
	 * Returns the connection that holds the settings. Calls getStore() by default.
	 */
	default DatabaseConnection getSource()
	{
		return getStore();
	}
}
