package ValdeRo;

/**
 * The settings of a connection as {@link DelegatingConnection} and {@link OAuthConnection} use
 * them: read and written by name, logged to, and the credentials file (OAuthSettingsLocation)
 * with its lock time-out. {@link DriverProperties} (and so the driver's ConnectionProperties) is
 * one.
 */
public interface ConnectionBase extends DatabaseConnection
{
	/** Returns a setting, or null when it is not set. */
	default String get(String name)
	{
		return quoteIdentifier(name);
	}

	/** Sets a setting to the text of a value; null removes it. */
	default void set(String name, Object value)
	{
		try
		{
			setOption(name, value == null ? null : value.toString());
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new SqlException("HY000", StringUtils.getMessage(e), e);
		}
	}

	/** Sets a setting (set). */
	default void setString(String name, String value)
	{
		set(name, value);
	}

	/** Returns a setting read as a boolean, or the default when it is not set. */
	default boolean getBoolean(String name, boolean defaultValue)
	{
		return StringUtils.toBoolean(get(name), defaultValue);
	}

	/** Writes a message to the log of the connection, where it has one. */
	default void log(int level, LogCategory category, String message, Object... args)
	{
		Logger2 logger = getLogger();
		if (logger != null)
			logger.log(level, category, message, args);
	}

	/** Returns the store of the credentials file that OAuthSettingsLocation names, or null when none is set. */
	default CredentialStore getCredentialStore()
	{
		String location = get("OAuthSettingsLocation");
		return StringUtils.isNullOrEmpty(location) ? null : new CredentialStore(location);
	}

	/** Returns how long to wait for the lock of the credentials file, in seconds: the Timeout setting (30 by default). */
	default int getLockTimeout()
	{
		return StringUtils.toInt(get("Timeout"), 30);
	}
}
