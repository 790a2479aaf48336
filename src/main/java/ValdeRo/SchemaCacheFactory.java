package ValdeRo;

/**
 * Factory to create the appropriate SchemaCache based on the connection's
 * configuration.
 */
class SchemaCacheFactory {

    public SchemaCache create(DriverProperties props) throws Exception {
        SchemaCache cache;

        if (StringUtils.toBoolean(props.getProperty("cachemetadata"), false)) {
            String prefix = props.getProperty("SchemaCachePrefix");
            cache = new CachedSchemaCache(new SchemaCacheStorage(props, prefix), props);
        }
        else
            cache = new UncachedSchemaCache(props);
        return cache;
    }

}
