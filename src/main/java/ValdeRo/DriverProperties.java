package ValdeRo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The properties of a connection that goes through another driver: its own
 * connection properties (keys in lower case) laid over the settings of the
 * connection it is linked to. Everything that is not a property (catalog
 * lookups, statements, the log) is passed on to the linked connection.
 */
public class DriverProperties implements NormalizationOptions, ConnectionBase
{
    private final Hashtable<String, String> properties = new Hashtable<String, String>();
    private final DatabaseConnection linked;
    private final ExecutionState executionState = new ExecutionState();
    private final ResultRegistry resultRegistry = new ResultRegistry();
    private final TypeConverter formatter = TypeConverter.DEFAULT_FACTORY.create();

    /**
     * Creates the properties.
     *
     * @param connectionProperties the connection properties of the driver; they are copied
     * @param linked the settings of the connection they belong to, or null
     */
    public DriverProperties(Hashtable<?, ?> connectionProperties, DatabaseConnection linked) {
        this.linked = linked;
        if (connectionProperties != null) {
            for (Map.Entry<?, ?> e : connectionProperties.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    properties.put(normalize(e.getKey().toString()), e.getValue().toString());
                }
            }
        }
    }

    private static String normalize(String name) {
        return name.trim().toLowerCase();
    }

    /**
     * Returns a property: the driver's own value first, then the linked
     * connection's.
     *
     * @param name the property name, in any case
     * @return the value, or null when neither has it
     */
    public String getProperty(String name) {
        if (name == null) {
            return null;
        }
        String value = properties.get(normalize(name));
        if (value == null && linked != null) {
            value = linked.quoteIdentifier(name);
        }
        return value;
    }

    /**
     * Sets a property of the driver; a null value removes it (the same as
     * {@link #setOption(String, String)}, which an interface declares with
     * {@code throws Exception}).
     */
    public void setProperty(String name, String value) {
        if (value == null) {
            properties.remove(normalize(name));
        } else {
            properties.put(normalize(name), value);
        }
    }

    /** Returns the names (in lower case) of the driver's own properties that are set, sorted. */
    public List<String> getPropertyNames() {
        List<String> names = new ArrayList<String>(properties.keySet());
        Collections.sort(names);
        return names;
    }

    /**
     * Returns the converter that writes values (dates and times) as the text of SQL literals,
     * for example the bounds of the date range macros.
     */
    public TypeConverter getFormatter() {
        return formatter;
    }

    /** Returns the converter that writes date and time literals (see {@link #getFormatter()}). */
    public TypeConverter getSqlFormatter() {
        return getFormatter();
    }

    /** Returns the converter that writes date and time literals (see {@link #getFormatter()}). */
    public TypeConverter getDateTimeFormatter() {
        return getFormatter();
    }

    /** Returns the converter that writes date and time literals (see {@link #getFormatter()}). */
    public TypeConverter getDateFormatter() {
        return getFormatter();
    }

    /** Returns the converter that writes date and time literals (see {@link #getFormatter()}). */
    public TypeConverter getDateConverter() {
        return getFormatter();
    }

    /** Returns a property read as a boolean (true/false, yes/no, 1/0), or the default. */
    public boolean getBoolean(String name, boolean defaultValue) {
        return StringUtils.toBoolean(getProperty(name), defaultValue);
    }

    /** Returns a property read as a boolean flag, or the default (see {@link #getBoolean(String, boolean)}). */
    public boolean getFlag(String name, boolean defaultValue) {
        return getBoolean(name, defaultValue);
    }

    /** Returns a setting of the provider read as a boolean, or the default. */
    public boolean getBoolean(ConfigKey key, boolean defaultValue) {
        return StringUtils.asBoolean(fetchResult(key), defaultValue);
    }

    /**
     * Returns a setting of the provider as a list: a text is split at its
     * commas.
     */
    public String[] getStringArray(ConfigKey key, String[] defaultValue) {
        Object value = fetchResult(key);
        if (value instanceof String[]) {
            return (String[]) value;
        }
        if (value != null) {
            return StringUtils.split(value.toString(), true, ",");
        }
        return defaultValue;
    }

    /**
     * Returns the columns of a table, as the linked connection describes them.
     */
    public ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception {
        return getAttributes(catalog, schema, table);
    }

    /** Returns what the last statement of the connection left behind. */
    public ExecutionState getExecutionState() {
        return executionState;
    }

    /** Returns a property (same as {@link #getProperty(String)}). */
    public String getValue(String name) {
        return getProperty(name);
    }

    /** Returns the log of the connection (that of the linked connection by default). */
    public Logger2 getLogger() {
        return getMetaData();
    }

    private Connection3 activeElement;

    /**
     * Returns the connection whose statement is running on the server now (its rows are being
     * read), or null.
     */
    public Connection3 getActiveElement() {
        return activeElement;
    }

    /** Sets the connection whose statement is running on the server now, or null. */
    public void setActiveElement(Connection3 element) {
        this.activeElement = element;
    }

    /** Returns the results that are still open on the connection. */
    public ResultRegistry getResultRegistry() {
        return resultRegistry;
    }

    /** Returns the connection these properties are linked to, or null. */
    public DatabaseConnection getLinkedDriver() {
        return linked;
    }

    private DatabaseConnection requireLinked() {
        if (linked == null) {
            throw new IllegalStateException("The driver properties are not linked to a connection.");
        }
        return linked;
    }

    @Override
    public String getDatabase() {
        String database = properties.get("database");
        return database != null || linked == null ? database : linked.getDatabase();
    }

    @Override
    public String getUser() {
        String user = properties.get("user");
        return user != null || linked == null ? user : linked.getUser();
    }

    @Override
    public List<String> getSchemaNames() {
        return linked == null ? Collections.<String>emptyList() : linked.getSchemaNames();
    }

    /** Returns the value of a property (the name of this member is given by the interface). */
    @Override
    public String quoteIdentifier(String identifier) {
        return getProperty(identifier);
    }

    /** Sets a property of the driver; a null value removes it. */
    @Override
    public void setOption(String name, String value) throws Exception {
        if (value == null) {
            properties.remove(normalize(name));
        } else {
            properties.put(normalize(name), value);
        }
    }

    @Override
    public CatalogEntry[] getProcedures(String catalog, String schema, String pattern) throws Exception {
        return requireLinked().getProcedures(catalog, schema, pattern);
    }

    @Override
    public CatalogEntry[] getFunctions(String catalog, String schema, String pattern) throws Exception {
        return requireLinked().getFunctions(catalog, schema, pattern);
    }

    @Override
    public ColumnInfo[] getAttributes(String catalog, String schema, String pattern) throws Exception {
        return requireLinked().getAttributes(catalog, schema, pattern);
    }

    /**
     * Returns a setting of the provider: a connection property of the key's
     * name overrides the linked connection's value.
     */
    @Override
    public Object fetchResult(ConfigKey key) {
        String value = properties.get(normalize(key.name()));
        if (value != null) {
            return value;
        }
        return linked == null ? null : linked.fetchResult(key);
    }

    @Override
    public void sendQuery(QueryRequest request) {
        requireLinked().sendQuery(request);
    }

    @Override
    public StatementHandle createStatement(ColumnDefault defaults) {
        return requireLinked().createStatement(defaults);
    }

    /** Returns the log of the linked connection, or null when there is none. */
    @Override
    public Logger2 getMetaData() {
        return linked == null ? null : linked.getMetaData();
    }

    @Override
    public QueryRunner getCopyApi() throws Exception {
        return requireLinked().getCopyApi();
    }

    /**
     * The results that are open on a connection (such as generated keys),
     * closed together when the connection closes.
     */
    public static final class ResultRegistry
    {
        private final List<Connection2> results = new ArrayList<Connection2>();

        /** Adds an open result. */
        public synchronized void register(Connection2 result) {
            if (result != null && !results.contains(result)) {
                results.add(result);
            }
        }

        /**
         * Closes every registered result and forgets them.
         *
         * @throws Exception the first error of a close, after all were tried
         */
        public void closeAll() throws Exception {
            List<Connection2> open;
            synchronized (this) {
                open = new ArrayList<Connection2>(results);
                results.clear();
            }
            Exception first = null;
            for (Connection2 result : open) {
                try {
                    result.close();
                } catch (Exception ex) {
                    if (first == null) {
                        first = ex;
                    }
                }
            }
            if (first != null) {
                throw first;
            }
        }
    }

}
