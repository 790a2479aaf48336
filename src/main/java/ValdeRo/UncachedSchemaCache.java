package ValdeRo;

/**
 * The schema cache when CacheMetadata is off: schemas are read again each time.
 */
class UncachedSchemaCache implements SchemaCache {
    final DriverProperties properties;

    UncachedSchemaCache(DriverProperties properties) {
        this.properties = properties;
    }
}
