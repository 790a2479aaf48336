/*
 * Exposes connection settings that are parsed from a ConfigSource on first use and cached in boxed
 * fields, where null means not yet read. Verbosity, passthrough and telemetry turn a SqlException
 * from parsing into their default value, while conversion errors for the locale propagate to the
 * caller. The real-database flag comes from product info rather than from the settings.
 */
package ValdeRo;

import java.util.Locale;

public class ConnectionOptions
{
    private ConfigSource settings;
    private Integer verbosity;
    private Boolean queryPassthrough;
    private Boolean disableTelemetry;
    private Boolean realDb;
    private Boolean upperCaseIdentifiers;
    private Locale locale;

    public ConnectionOptions(ConfigSource settings)
    {
        this.settings = settings;
    }

    public int getVerbosity()
    {
        if (verbosity == null)
        {
            String str = settings.getString("Verbosity");
            try
            {
                // The result is cached, including the fallback of 1 on a parse error, so a later
                // change in the settings is not seen by this instance.
                verbosity = StringUtils.parseInt(str, 1);
            }
            catch (SqlException ne)
            {
                verbosity = 1;
            }
        }
        return verbosity;
    }

    public boolean isQueryPassthrough()
    {
        if (queryPassthrough == null)
        {
            // The key is indirect: the setting under ConfigKey.QueryPassthroughAlternativeName
            // names the key to read, defaulting to QueryPassthrough, and that key's value is then
            // parsed.
            String str = settings.getString(
                    settings.getString(
                            ConfigKey.QueryPassthroughAlternativeName,
                            "QueryPassthrough"));
            try
            {
                queryPassthrough = StringUtils.parseBoolean(str, false);
            }
            catch (SqlException ne)
            {
                queryPassthrough = false;
            }
        }
        return queryPassthrough;
    }

    public boolean isDisableTelemetry()
    {
        if (disableTelemetry == null)
        {
            String str = settings.getString("DisableTelemetry");
            if (StringUtils.isNullOrEmpty(str))
                str = StringUtils.valueOrDefault("DisableTelemetry", "false");
            try
            {
                disableTelemetry =
                        StringUtils.parseBoolean(str, false);
            }
            catch (SqlException ne)
            {
                disableTelemetry = false;
            }
        }
        return disableTelemetry;
    }

    public boolean isRealDb()
    {
        // True only when the product info value is the string TRUE.
        if (realDb == null)
            realDb = StringUtils.equals(Env.getProductInfo("RealDB"), "TRUE");
        return realDb;
    }

    public boolean isUpperCaseIdentifiers()
    {
        if (upperCaseIdentifiers == null)
            upperCaseIdentifiers = settings.getBoolean("UpperCaseIdentifiers", false);
        return upperCaseIdentifiers;
    }

    public Locale getLocale()
            throws SqlException
    {
        if (locale == null)
        {
            // The culture setting wins, and ConfigKey.CultureName is read only when culture is
            // null or empty.
            String str = settings.getString("culture");
            if (StringUtils.isNullOrEmpty(str))
                str = settings.getString(ConfigKey.CultureName, (String) null);
            // If toLocale throws, locale stays null, so the next call reads and converts again.
            locale = TypeConverter.toLocale(str);
        }
        return locale;
    }
}
