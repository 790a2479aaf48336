package ValdeRo;

/**
 * The schema cache when CacheMetadata is on: schemas are kept in its storage.
 */
class CachedSchemaCache implements SchemaCache {
    final SchemaCacheStorage storage;
    final DriverProperties properties;

    CachedSchemaCache(SchemaCacheStorage storage, DriverProperties properties) {
        this.storage = storage;
        this.properties = properties;
    }
}
