/*
 * Resolves connection options from a ConfigSource on first request and caches each result in a
 * nullable field, so later changes to the source are not seen. Most getters fall back to a default
 * when parsing throws SqlException. The settings must be set, through the constructor or
 * a(ConfigSource), before any getter that reads them is called. The other fields are plain values
 * with no lookup behind them.
 */
package ValdeRo;

import java.util.Locale;

public class ConnectionOptions
{
    /**
     * Read by getVerbosity, isQueryPassthrough, isDisableTelemetry, isUpperCaseIdentifiers and
     * getLocale, so it must not be null when any of them runs.
     */
    private ConfigSource settings;
    /**
     * Null here and in the fields below means not resolved yet. Once a value is stored, it is
     * never looked up again.
     */
    private Integer verbosity;
    private Boolean queryPassthrough;
    private Boolean disableTelemetry;
    private Boolean realDb;
    private Boolean upperCaseIdentifiers;
    private Locale locale;

    /*
     * The values that a copy of the options (ConnectionOptionsCopy) carries over, under the
     * one-letter names its accessors kept: each getter x() with the setter that takes its type.
     */
    private String e, h, l, m, q, v;
    private int f, i, n;
    private boolean g, c, d, w, x;
    private byte[] t;

    public ConnectionOptions(ConfigSource settings)
    {
        this.settings = settings;
    }

    /** Options with no settings yet: a copy sets them with a(ConfigSource). */
    public ConnectionOptions()
    {
    }

    public ConfigSource a() { return settings; }
    public void a(ConfigSource settings) { this.settings = settings; }
    public String e() { return e; }
    public void a(String value) { e = value; }
    public int f() { return f; }
    public void a(int value) { f = value; }
    public boolean g() { return g; }
    public void a(boolean value) { g = value; }
    /**
     * Returns the cached locale with no lookup, so it may be null. Setting a locale through
     * a(Locale) means getLocale skips the lookup.
     */
    public Locale p() { return locale; }
    public void a(Locale value) { locale = value; }
    public String h() { return h; }
    public void b(String value) { h = value; }
    public int i() { return i; }
    public void b(int value) { i = value; }
    public byte[] t() { return t; }
    public void b(byte[] value) { t = value; }
    public boolean c() { return c; }
    public void b(boolean value) { c = value; }
    public String l() { return l; }
    public void c(String value) { l = value; }
    public int n() { return n; }
    public void c(int value) { n = value; }
    public boolean d() { return d; }
    public void c(boolean value) { d = value; }
    public String m() { return m; }
    public void d(String value) { m = value; }
    public boolean w() { return w; }
    public void d(boolean value) { w = value; }
    public String q() { return q; }
    public void e(String value) { q = value; }
    public boolean x() { return x; }
    public void e(boolean value) { x = value; }
    public String v() { return v; }
    public void g(String value) { v = value; }

    /**
     * Uses 1 as parseInt's default, and also 1 when parseInt throws SqlException.
     */
    public int getVerbosity()
    {
        if (verbosity == null)
        {
            String str = settings.getString("Verbosity");
            try
            {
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
            // Does two lookups: the inner one reads which key name to use, with "QueryPassthrough"
            // as the default name, and the outer one reads the value under that name.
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

    /**
     * Reads the "RealDB" product info from Env rather than settings, so it also works when
     * settings is null.
     */
    public boolean isRealDb()
    {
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

    /**
     * Does not catch SqlException from toLocale, unlike the other getters. On a failure the field
     * stays null, so the next call tries again.
     */
    public Locale getLocale()
            throws SqlException
    {
        if (locale == null)
        {
            // "culture" takes precedence. The ConfigKey.CultureName entry is used only when
            // "culture" is null or empty.
            String str = settings.getString("culture");
            if (StringUtils.isNullOrEmpty(str))
                str = settings.getString(ConfigKey.CultureName, (String) null);
            locale = TypeConverter.toLocale(str);
        }
        return locale;
    }
}
