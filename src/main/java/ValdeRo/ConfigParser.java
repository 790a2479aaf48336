package ValdeRo;

import java.security.SecureRandom;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers that read the connection settings: the parser of connection
 * strings ({@code Name=Value;Name2='Value 2'}), the settings that are
 * handed on to TLS and OAuth, and a few checks and values derived from them.
 */
public final class ConfigParser
{
    /** The TLS properties that are passed on to the secure socket. */
    private static final String[] SSL_PROPERTIES = {
        "SSLServerCert", "SSLClientCert", "SSLClientCertType", "SSLClientCertPassword", "SSLClientCertSubject"
    };

    /** The OAuth properties that are copied into the settings of an OAuth operation. */
    private static final String[] OAUTH_PROPERTIES = {
        "InitiateOAuth", "OAuthClientId", "OAuthClientSecret", "OAuthAccessToken", "OAuthRefreshToken",
        "OAuthSettingsLocation", "OAuthVerifier", "OAuthExpiresIn", "OAuthTokenTimestamp", "OAuthGrantType",
        "OAuthJWTCert", "OAuthJWTCertType", "OAuthJWTCertPassword", "OAuthJWTCertSubject", "Scope"
    };

    /** The usual names of the column that holds a row's last modification time. */
    private static final String[] SYNC_COLUMNS = {
        "LastModifiedDate", "LastModifiedTime", "LastModified", "ModifiedDate", "ModifiedOn", "DateModified",
        "SystemModstamp", "UpdatedAt", "updated_at", "modified_at", "last_modified", "Timestamp"
    };

    private static final SecureRandom RANDOM = new SecureRandom();

    private ConfigParser() {
    }

    /**
     * Parses a connection string into its properties. Pairs are separated by
     * ';' (or line breaks); a text with no ';' but with '&amp;' is read as a
     * URL query ({@code a=1&amp;b=2}). A value may be quoted with ' or ",
     * a doubled quote standing for one. Names keep their case and are trimmed;
     * a later pair replaces an earlier one of the same name; a name without
     * '=' gets an empty value.
     *
     * @param text the connection string
     * @return the properties, empty for a null or empty text
     */
    public static Hashtable<String, String> parse(String text) {
        Hashtable<String, String> result = new Hashtable<String, String>();
        for (String[] pair : PropertyDefinitions.parsePairs(text)) {
            result.put(pair[0], pair[1]);
        }
        return result;
    }

    /**
     * Returns the TLS settings of a connection, each as {@code Name=Value},
     * for the secure socket; the properties that are not set are left out.
     */
    public static String[] parse(DriverProperties properties) {
        List<String> settings = new ArrayList<String>();
        for (String name : SSL_PROPERTIES) {
            String value = properties.getProperty(name);
            if (!StringUtils.isNullOrEmpty(value)) {
                settings.add(name + "=" + value);
            }
        }
        return settings.toArray(new String[settings.size()]);
    }

    /**
     * Returns the columns of a table, as the connection describes them.
     */
    public static ColumnInfo[] parse(DatabaseConnection connection, String catalog, String schema, String table) throws Exception {
        ColumnInfo[] columns = connection.getAttributes(catalog, schema, table);
        return columns == null ? new ColumnInfo[0] : columns;
    }

    /**
     * Returns the names that the column holding a row's last modification
     * time may have, most likely first, for CHECKCACHE to compare on: the
     * table's {@code <table>ModifiedDate}, then the usual names.
     */
    public static String[] parse(DriverProperties connection, TableName table, Logger2 logger) {
        List<String> names = new ArrayList<String>();
        if (table != null && !StringUtils.isNullOrEmpty(table.getName())) {
            names.add(table.getName() + "ModifiedDate");
        }
        for (String name : SYNC_COLUMNS) {
            names.add(name);
        }
        if (logger != null) {
            logger.log(3, LogCategory.CACHE_CHECK, "Looking for a modification date column among: {0}", join(names));
        }
        return names.toArray(new String[names.size()]);
    }

    private static String join(List<String> names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(name);
        }
        return sb.toString();
    }

    /**
     * Returns a required connection property.
     *
     * @throws SqlException when the property is not set
     */
    public static String getString(DriverProperties connection, String name) throws SqlException {
        String value = connection.getProperty(name);
        if (StringUtils.isNullOrEmpty(value)) {
            throw new SqlException("MissingProperty", "The connection property " + name + " is required.");
        }
        return value;
    }

    /**
     * Reads how the connection stores unquoted identifiers: upper case when
     * {@code StoresUpperCaseIdentifiers} is set, lower case when
     * {@code StoresLowerCaseIdentifiers} is, otherwise as given.
     */
    public static NameMode resolveNameMode(DriverProperties properties) {
        if (properties.getBoolean("StoresUpperCaseIdentifiers", false)) {
            return NameMode.Upper;
        }
        if (properties.getBoolean("StoresLowerCaseIdentifiers", false)) {
            return NameMode.Lower;
        }
        return NameMode.None;
    }

    /**
     * Copies the OAuth connection properties (in lower case) and the callback
     * URL ({@code callback_url}) into the settings of an OAuth operation,
     * keeping the values that the settings have already.
     */
    public static void apply(ResultRow settings, DatabaseConnection connection) throws SqlException {
        for (String name : OAUTH_PROPERTIES) {
            copy(settings, name.toLowerCase(), connection.quoteIdentifier(name));
        }
        copy(settings, "callback_url", connection.quoteIdentifier("CallbackURL"));
    }

    private static void copy(ResultRow settings, String key, String value) throws SqlException {
        if (!StringUtils.isNullOrEmpty(value) && StringUtils.isNullOrEmpty(settings.get(key))) {
            settings.set(key, value);
        }
    }

    /**
     * Builds the name of an index that the source does not name: the
     * non-empty parts joined with '_', such as {@code public_orders_PRIMARYKEY}.
     */
    public static String build(String catalog, String schema, String table, String column) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] { catalog, schema, table, column }) {
            if (!StringUtils.isNullOrEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append('_');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Checks a statement before it runs: an error found while parsing it is
     * thrown now.
     *
     * @param query the statement
     * @param parameters its parameters
     * @param normalizer the name normalizer of the connection
     */
    public static void check(QueryText query, ColumnList parameters, Object normalizer) throws Exception {
        if (query == null) {
            throw new SqlException("InvalidQuery", "No statement to run.");
        }
        if (query.getError() != null) {
            throw query.getError();
        }
    }

    /**
     * Tells whether a statement needs no inputs from its script: a SELECT without a WHERE
     * condition and without parameters.
     *
     * @param connection the settings of the connection
     * @param context the statement's context
     */
    public static boolean isSimple(DatabaseConnection connection, ConnectionContext context) throws Exception {
        QueryText query = context.getQuery();
        return query.getType() == QueryType.SELECT && query.getCondition() == null
                && (context.getValues() == null || context.getValues().isEmpty());
    }

    /**
     * Checks a statement on the metadata tables: it must parse and be a
     * SELECT.
     *
     * @param query the statement
     * @param parameters its parameters
     * @param options the lookup options of the connection
     */
    public static void checkQuery(QueryText query, ColumnList parameters, Object options) throws Exception {
        check(query, parameters, null);
        if (query.getSelect() == null) {
            throw new SqlException("InvalidQuery", "Only SELECT queries can be executed on metadata tables.");
        }
    }

    /**
     * Converts a value into the text form used for its SQL type; a boolean
     * ({@link Types#BOOLEAN}, {@link Types#BIT}) becomes "true"/"false"
     * in the "word" style, "1"/"0" in the "number" style and "yes"/"no" in
     * the "yesno" style. Other types are returned trimmed.
     *
     * @param value the value's text
     * @param sqlType the SQL type, from {@link Types}
     * @param style the form wanted
     */
    public static String convert(String value, int sqlType, String style) {
        if (value == null) {
            return null;
        }
        if (sqlType == Types.BOOLEAN || sqlType == Types.BIT) {
            boolean b = StringUtils.toBoolean(value.trim(), false);
            if (StringUtils.equalsIgnoreCase(style, "number")) {
                return b ? "1" : "0";
            }
            if (StringUtils.equalsIgnoreCase(style, "yesno")) {
                return b ? "yes" : "no";
            }
            return b ? "true" : "false";
        }
        return value.trim();
    }

    /**
     * Computes an HMAC.
     *
     * @param algorithm such as "HMACMD5", "HMACSHA1" or "HMACSHA256"
     * @param key the key
     * @param data the data
     * @return the message authentication code
     * @throws CryptoException when the algorithm is not available
     */
    public static byte[] a(String algorithm, byte[] key, byte[] data) throws CryptoException {
        String name = algorithm.toUpperCase().startsWith("HMAC") ? "Hmac" + algorithm.substring(4).toUpperCase().replace("-", "") : algorithm;
        try {
            Mac mac = Mac.getInstance(name);
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, name));
            return mac.doFinal(data);
        } catch (Exception ex) {
            throw new CryptoException("Unable to compute " + algorithm + ": " + ex.getMessage());
        }
    }

    /** Returns {@code count} bytes from a secure random source. */
    public static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * Returns an environment variable, or the default when it is not set or
     * can not be read.
     */
    public static String getEnvironmentVariable(String name, String defaultValue, Logger2 logger) {
        try {
            String value = System.getenv(name);
            if (value != null) {
                if (logger != null) {
                    logger.log(3, LogCategory.CONNECTION, "Read the environment variable {0}.", name);
                }
                return value;
            }
        } catch (SecurityException ex) {
            if (logger != null) {
                logger.log(2, LogCategory.CONNECTION, "Unable to read the environment variable {0}: {1}", name, ex.getMessage());
            }
        }
        return defaultValue;
    }

    /**
     * Creates the settings of an HTTP request made for a connection, with the
     * connection's timeout ({@code Timeout}, in seconds, 30 when not set).
     */
    public static HttpRequestConfig createHttpRequestConfig(DriverProperties connection) throws SqlException {
        HttpRequestConfig config = new HttpRequestConfig();
        config.setTimeout(StringUtils.toInt(connection.getProperty("Timeout"), 30));
        return config;
    }
}
