package ValdeRo;

/**
 * The settings of a connection as the authentication and provider classes read them: a
 * {@link DatabaseConnection} (its properties, its log through getMetaData()) with
 * {@link #a(String)}, the short way to read one property by name.
 */
public interface NormalizationOptions extends DatabaseConnection {

    /**
     * Returns the value of a connection property.
     *
     * @param name the property name, in any case
     * @return the value, or null when it is not set
     */
    default String a(String name) {
        return quoteIdentifier(name);
    }

    /**
     * Returns the settings of a connection as NormalizationOptions: the settings themselves when
     * they are already, else a view that passes every call on to them.
     */
    static NormalizationOptions of(final DatabaseConnection settings) {
        if (settings instanceof NormalizationOptions) {
            return (NormalizationOptions) settings;
        }
        return new NormalizationOptions() {
            public String getDatabase() { return settings.getDatabase(); }
            public String getUser() { return settings.getUser(); }
            public java.util.List<String> getSchemaNames() { return settings.getSchemaNames(); }
            public String quoteIdentifier(String identifier) { return settings.quoteIdentifier(identifier); }
            public void setOption(String name, String value) throws Exception { settings.setOption(name, value); }
            public CatalogEntry[] getProcedures(String catalog, String schema, String pattern) throws Exception { return settings.getProcedures(catalog, schema, pattern); }
            public CatalogEntry[] getFunctions(String catalog, String schema, String pattern) throws Exception { return settings.getFunctions(catalog, schema, pattern); }
            public ColumnInfo[] getAttributes(String catalog, String schema, String pattern) throws Exception { return settings.getAttributes(catalog, schema, pattern); }
            public Object fetchResult(ConfigKey key) { return settings.fetchResult(key); }
            public void sendQuery(QueryRequest request) { settings.sendQuery(request); }
            public StatementHandle createStatement(ColumnDefault defaults) { return settings.createStatement(defaults); }
            public Logger2 getMetaData() { return settings.getMetaData(); }
            public QueryRunner getCopyApi() throws Exception { return settings.getCopyApi(); }
        };
    }
}
