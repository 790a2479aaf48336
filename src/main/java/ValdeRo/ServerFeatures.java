package ValdeRo;

import java.util.Hashtable;

/**
 * The features of the server flavour the driver is built for. This driver
 * talks to PostgreSQL; the Redshift flavour (SYSDATE, DATEADD, SUBSTRING,
 * EXTERNAL TABLE, pg_proc_info, no RETURNING) is off.
 */
public final class ServerFeatures
{
    /**
     * True when the Redshift feature set is loaded: the SQL writer, the
     * function lists and the metadata queries then use Redshift's forms.
     */
    public static boolean loaded = false;

    /** True when the server is Redshift: the column metadata adds the external tables' columns. */
    public static boolean IS_REDSHIFT = false;

    /**
     * True to write binary literals as {@code from_hex('...')}; PostgreSQL
     * takes {@code '\x...'::bytea}.
     */
    public static boolean useHexFunction = false;

    /**
     * The type names and their OIDs when they are fixed by the flavour; null
     * to read them from pg_type on the server.
     */
    public static Hashtable<String, String> predefinedTypes = null;

    /** The provider's options and capabilities (the same table as {@link ProviderSetup#providerOptions}). */
    public static final Handler providerOptions = ProviderSetup.providerOptions;

    private ServerFeatures() {
    }

    /**
     * Creates the handler that gets the user and password (an access token)
     * for the auth scheme of the connection: Azure AD, AWS IAM, GCP or OAuth.
     *
     * @param source the connection's settings
     * @return the handler, or null when the auth scheme logs in with the
     *         user and password as given
     * @throws Exception when the settings of the auth scheme are incomplete
     */
    public static HostInfo createOAuthHandler(ConfigSource source) throws Exception {
        if (!(source instanceof DatabaseConnection)) {
            return null;
        }
        Object handler = ProviderSetup.createOAuthHandler((DatabaseConnection) source);
        return handler instanceof HostInfo ? (HostInfo) handler : null;
    }
}
