package ValdeRo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The connection properties of a driver, as a property table ({@link OptionNames}) describes
 * them, and the reader that turns a connection string into their values.
 * <p>
 * A connection string is a list of {@code Name=Value} pairs separated by ';', such as
 * {@code Server=127.0.0.1;Port=5432;Database=db;User=u;Password='p;w'}; it may follow the prefix
 * of a JDBC URL ({@code jdbc:postgresql:}). Names are compared ignoring case; a value may be
 * quoted with ' or " (a doubled quote stands for one), else it is trimmed; a property given twice
 * keeps its last value. Each name must be one of the table, and each value must have the type of
 * its property and be one of its allowed values; else the error of an invalid connection property
 * (code 327683, SQL state HY024) is raised. The properties left out (or given an empty value) take
 * the defaults of the table.
 */
public class PropertyDefinitions
{
    /**
     * The properties of this driver. Several files hold the property table under other names
     * (ConnectionProperties, ConnectionProperties2, PropertyDescriptors, PostgresOptions, ...);
     * {@link PropertyDescriptors2} is the fullest of the tables of the JDBC driver (it alone
     * has GeneratedKeys besides the pooling properties), and its visible properties and their
     * defaults are the ones of {@link ConnectionStringBuilder}.
     */
    public static final PropertyDefinitions DRIVER = new PropertyDefinitions(PropertyDescriptors2.INSTANCE);

    /** The code of the error of an invalid connection property (SQL state HY024). */
    public static final int INVALID_PROPERTY = 327683;

    /** The prefix of a JDBC URL: "jdbc:" and the sub-protocol, such as "jdbc:postgresql:". */
    private static final Pattern URL_PREFIX = Pattern.compile("^\\s*jdbc:[^:;=]+:", Pattern.CASE_INSENSITIVE);

    private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();
    private final Map<String, PropertyInfo> byName = new HashMap<String, PropertyInfo>();
    private final HashMap<String, Validator[]> validation = new HashMap<String, Validator[]>();

    /**
     * Reads the properties of a property table.
     *
     * @param table the property table
     */
    public PropertyDefinitions(OptionNames table) {
        String[] fields = table.getProperties();
        for (int i = 0; i + PropertyInfo.FIELD_COUNT <= fields.length; i += PropertyInfo.FIELD_COUNT) {
            PropertyInfo property = new PropertyInfo(fields, i);
            properties.add(property);
            byName.put(key(property.name), property);
        }
        // The values a condition of the table names ("AuthScheme=Kerberos") are allowed too.
        Map<String, Set<String>> allowed = new HashMap<String, Set<String>>();
        for (PropertyInfo property : properties) {
            Set<String> values = new LinkedHashSet<String>();
            Collections.addAll(values, property.values);
            allowed.put(key(property.name), values);
        }
        for (PropertyInfo property : properties) {
            int eq = property.condition.indexOf('=');
            Set<String> values = eq < 0 ? null : allowed.get(key(property.condition.substring(0, eq)));
            if (values != null && !values.isEmpty()) {
                Collections.addAll(values, PropertyInfo.splitList(property.condition.substring(eq + 1)));
            }
        }
        for (PropertyInfo property : properties) {
            Set<String> values = allowed.get(key(property.name));
            validation.put(property.name, values.isEmpty() ? new Validator[] { Validator.TYPE }
                    : new Validator[] { Validator.TYPE, Validator.oneOf(values.toArray(new String[values.size()])) });
        }
    }

    private static String key(String name) {
        return name.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Finds a property by its name, ignoring case.
     *
     * @return the property, or null when the table has none of that name
     */
    public PropertyInfo find(String name) {
        return name == null ? null : byName.get(key(name));
    }

    /** Lists the properties, in the order of the table. */
    public List<PropertyInfo> list() {
        return Collections.unmodifiableList(properties);
    }

    /**
     * Returns the default value of a property.
     *
     * @return the default, or null when the property has none or is not in the table
     */
    public String getDefault(String name) {
        PropertyInfo property = find(name);
        return property == null || property.defaultValue.length() == 0 ? null : property.defaultValue;
    }

    /**
     * Returns the properties that have a default, each with it, keyed by the property name
     * in lower case.
     */
    public Hashtable<String, String> getDefaults() {
        Hashtable<String, String> defaults = new Hashtable<String, String>();
        for (PropertyInfo property : properties) {
            if (property.defaultValue.length() > 0) {
                defaults.put(key(property.name), property.defaultValue);
            }
        }
        return defaults;
    }

    /**
     * Reads a connection string (alone, or after the prefix of a JDBC URL) into the settings:
     * the values it gives and the defaults of the others.
     *
     * @param connectionString the connection string, or the JDBC URL
     * @return the values, keyed by the property name in lower case
     * @throws ErrorListException for an unknown property or an invalid value
     */
    public Hashtable<String, String> parse(String connectionString) {
        return read(parsePairs(stripUrlPrefix(connectionString)));
    }

    /**
     * Reads the properties of a connection (as {@code java.sql.Driver.connect} gets them) into
     * the settings: the values they give and the defaults of the others.
     *
     * @param info the properties, or null
     * @return the values, keyed by the property name in lower case
     * @throws ErrorListException for an unknown property or an invalid value
     */
    public Hashtable<String, String> parse(Properties info) {
        return read(pairsOf(info));
    }

    /**
     * Reads a JDBC URL and the properties given with it into the settings; a property that
     * both give takes the value of the URL.
     *
     * @param url the JDBC URL, or a connection string
     * @param info the properties, or null
     * @return the values, keyed by the property name in lower case
     * @throws ErrorListException for an unknown property or an invalid value
     */
    public Hashtable<String, String> parse(String url, Properties info) {
        List<String[]> pairs = pairsOf(info);
        pairs.addAll(parsePairs(stripUrlPrefix(url)));
        return read(pairs);
    }

    /**
     * Checks pairs of names and values against the table and adds the defaults.
     *
     * @param pairs the pairs {name, value}, a later one replacing an earlier one of the same name
     * @return the values, keyed by the property name in lower case
     * @throws ErrorListException for an unknown property or an invalid value
     */
    public Hashtable<String, String> read(List<String[]> pairs) {
        Map<String, String> given = new LinkedHashMap<String, String>();
        for (String[] pair : pairs) {
            PropertyInfo property = find(pair[0]);
            if (property == null) {
                throw ErrorFactory.create(new ErrorMessage.Builder()
                        .message("Unknown connection property: " + pair[0].trim() + ".")
                        .source(ProtocolCategory.CORE)
                        .code(INVALID_PROPERTY)
                        .build());
            }
            given.remove(key(property.name));
            given.put(key(property.name), pair[1] == null ? "" : pair[1]);
        }
        PropertyValidator validator = new PropertyValidator(new Hashtable<String, Object>(given), properties, TypeConverter.DEFAULT);
        validator.validate(validation);
        validator.checkErrors();

        Hashtable<String, String> settings = getDefaults();
        for (Map.Entry<String, String> e : given.entrySet()) {
            if (e.getValue().length() > 0) {
                settings.put(e.getKey(), e.getValue());
            }
        }
        return settings;
    }

    /**
     * Writes settings as a connection string, quoting the values that need it.
     *
     * @param settings the values, keyed by property name
     * @return the connection string, such as {@code server=127.0.0.1;password='p;w'}
     */
    public static String toConnectionString(Map<String, String> settings) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            String value = e.getValue() == null ? "" : e.getValue();
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(e.getKey()).append('=');
            boolean quote = value.length() > 0 && (!value.trim().equals(value) || value.indexOf(';') >= 0
                    || value.indexOf('\'') >= 0 || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0);
            sb.append(quote ? "'" + value.replace("'", "''") + "'" : value);
        }
        return sb.toString();
    }

    /** Removes the prefix of a JDBC URL ("jdbc:postgresql:"), if there is one. */
    static String stripUrlPrefix(String url) {
        return url == null ? null : URL_PREFIX.matcher(url).replaceFirst("");
    }

    private static List<String[]> pairsOf(Properties info) {
        List<String[]> pairs = new ArrayList<String[]>();
        if (info != null) {
            for (String name : info.stringPropertyNames()) {
                pairs.add(new String[] { name, info.getProperty(name) });
            }
            for (Map.Entry<Object, Object> e : info.entrySet()) {
                if (e.getKey() != null && e.getValue() != null && !(e.getKey() instanceof String && e.getValue() instanceof String)) {
                    pairs.add(new String[] { e.getKey().toString(), e.getValue().toString() });
                }
            }
        }
        return pairs;
    }

    /**
     * Parses a connection string into its pairs, in the order they come (see the class
     * comment): each pair is {name, value}; a name given twice comes twice. A text with no ';'
     * but with '&amp;' is read as a URL query ({@code a=1&amp;b=2}).
     *
     * @param text the connection string
     * @return the pairs, empty for a null or empty text
     */
    public static List<String[]> parsePairs(String text) {
        List<String[]> result = new ArrayList<String[]>();
        if (text == null) {
            return result;
        }
        boolean query = text.indexOf(';') < 0 && text.indexOf('&') >= 0;
        int n = text.length();
        int i = 0;
        while (i < n) {
            // the name runs to '=' or to the end of the pair
            StringBuilder name = new StringBuilder();
            while (i < n && text.charAt(i) != '=' && !isSeparator(text.charAt(i), query)) {
                name.append(text.charAt(i++));
            }
            StringBuilder value = new StringBuilder();
            if (i < n && text.charAt(i) == '=') {
                i++;
                while (i < n && Character.isWhitespace(text.charAt(i)) && !isSeparator(text.charAt(i), query)) {
                    i++;
                }
                if (i < n && (text.charAt(i) == '\'' || text.charAt(i) == '"')) {
                    char quote = text.charAt(i++);
                    while (i < n) {
                        char c = text.charAt(i++);
                        if (c == quote) {
                            if (i < n && text.charAt(i) == quote) {
                                value.append(quote);
                                i++;
                            } else {
                                break;
                            }
                        } else {
                            value.append(c);
                        }
                    }
                    // anything after the closing quote up to the separator is dropped
                    while (i < n && !isSeparator(text.charAt(i), query)) {
                        i++;
                    }
                } else {
                    while (i < n && !isSeparator(text.charAt(i), query)) {
                        value.append(text.charAt(i++));
                    }
                    String trimmed = value.toString().trim();
                    value.setLength(0);
                    value.append(trimmed);
                }
            }
            i++; // the separator
            String key = name.toString().trim();
            if (key.length() > 0) {
                result.add(new String[] { key, value.toString() });
            }
        }
        return result;
    }

    private static boolean isSeparator(char c, boolean query) {
        return query ? c == '&' : c == ';' || c == '\n' || c == '\r';
    }
}
