package ValdeRo;

import java.util.Hashtable;
import java.util.List;

/**
 * Config interface for database properties and settings.
 */
public interface ConfigSource {

    /**
     * Return all properties assosiated with this source.
     *
     * @return hashtable of properties.
     */
    Hashtable<String,String> getProperties() throws Exception;

    /**
     * Return a list of all property keys.
     *
     * @return a list of all property keys.
     */
    List<String> getNames() throws Exception;

    /**
     * Return this config source's name.
     *
     * @return this config source's name.
     */
    String getName();

    /**
     * Return a property value.
     *
     * @param key to lookup value.
     * @param cons a flag passed along with the lookup.
     */
    String getValue(String key, boolean cons)
            throws Exception;

    /**
     * Test if a property value exists.
     */
    boolean hasKey(String key);

    /**
     * Resolve a string against the given key.
     *
     * @param key to lookup.
     * @param orig original String value.
     * @return resolved String.
     */
    String resolve(String key, String orig);

    /**
     * Reset this config source.
     */
    void reset();

    /**
     * Register a rule that the queries this source prepares run through (see SqlQuery.prepare).
     */
    default void addRule(ExecRule rule) {
        getRules().add(rule);
    }

    /**
     * Return the rules registered on this source, in the order they were registered.
     */
    List<ExecRule> getRules();

    /**
     * Return the options of the steps this source runs on the queries it prepares: no setting
     * switches one on.
     */
    default Options getSettings() {
        return new OptionSet().build();
    }

    /**
     * Return a property of the connection.
     *
     * @param name the property name, in any case
     * @return the value, or null when it is not set
     */
    String getProperty(String name);

    /**
     * Set a property of the connection.
     *
     * @param name the property name, in any case
     * @param value the value; null removes the property
     */
    void setProperty(String name, String value);

    /**
     * Return a setting of the provider: a connection property of the key's
     * name, else the provider's option.
     *
     * @return the value, or null when neither has it
     */
    Object fetchResult(ConfigKey key);

    /**
     * Return the log of the connection.
     */
    Logger2 getLogger();

    /**
     * Return the converter that reads and writes the connection's values
     * (dates and times) and the text of SQL literals.
     */
    TypeConverter getTypeConverter();

    /**
     * Return a property (see getProperty).
     */
    default String getString(String name) {
        return getProperty(name);
    }

    /**
     * Return a property (see getProperty).
     */
    default Object get(String name) {
        return getProperty(name);
    }

    /**
     * Return a property read as a boolean (true/false, yes/no, on/off, 1/0),
     * or the default when it is not set.
     */
    default boolean getBoolean(String name, boolean defaultValue) {
        return StringUtils.toBoolean(getProperty(name), defaultValue);
    }

    /**
     * Return a setting of the provider as text, or the default when it is
     * not set.
     */
    default String getString(ConfigKey key, String defaultValue) {
        Object value = fetchResult(key);
        return value == null ? defaultValue : value.toString();
    }

    /**
     * Return a setting of the provider read as a boolean, or the default.
     */
    default boolean getBoolean(ConfigKey key, boolean defaultValue) {
        return StringUtils.asBoolean(fetchResult(key), defaultValue);
    }

    /**
     * Return a setting of the provider read as an integer, or the default
     * when it is not set.
     *
     * @throws SqlException when the value is not an integer
     */
    default int getInt(ConfigKey key, int defaultValue) {
        Object value = fetchResult(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return StringUtils.parseInt(value == null ? null : value.toString(), defaultValue);
    }

    /**
     * Return the names of the properties that are set (see getNames).
     */
    default List<String> getPropertyNames() throws Exception {
        return getNames();
    }

    /**
     * Return the service of the given class that is registered on the connection, or null when
     * none is.
     */
    default Object getService(Class<?> type) {
        return null;
    }

    /**
     * Return the runner that evaluates queries against the connection's source: the
     * {@link QueryRunner} registered on the connection, or null.
     */
    default QueryRunner getRunner() {
        return (QueryRunner) getService(QueryRunner.class);
    }

    /**
     * Return the data access of the connection's source: the {@link DataAccess} registered on
     * the connection, or null.
     */
    default DataAccess getDataAccess() {
        return (DataAccess) getService(DataAccess.class);
    }

    /**
     * Return the values that the parameters of the connection's queries take by name (see
     * EnvironmentUtils.resolve): the {@link ColumnList} registered on the connection, or null.
     */
    default ColumnList getParameters() {
        return (ColumnList) getService(ColumnList.class);
    }

    /**
     * Return the connection these settings belong to: this source when it is one, else the
     * {@link DatabaseConnection} registered on it, or null.
     */
    default DatabaseConnection getConnection() {
        return this instanceof DatabaseConnection ? (DatabaseConnection) this
                : (DatabaseConnection) getService(DatabaseConnection.class);
    }

    /**
     * Return the factory of the converters of this source's values.
     */
    default TypeConverter.Factory getConverterFactory() {
        return TypeConverter.DEFAULT_FACTORY;
    }

    /**
     * Return the converter of the connection (see getTypeConverter).
     */
    default TypeConverter N() {
        return getTypeConverter();
    }

    /**
     * Return the settings of this source as connection properties: a property set on them is
     * set on this source too.
     */
    default ConnectionProperties az() {
        final ConfigSource source = this;
        Hashtable<String, String> values;
        try {
            values = getProperties();
        } catch (Exception e) {
            values = null;
        }
        return new ConnectionProperties(values == null ? new Hashtable<String, String>() : new Hashtable<String, String>(values)) {
            @Override
            public void setProperty(String name, String value) {
                super.setProperty(name, value);
                source.setProperty(name, value);
            }
        };
    }
}
