package ValdeRo;

/**
 * A connection's cache of table schemas, as SchemaCacheFactory makes it (CacheMetadata
 * decides whether the schemas are kept). No file asks anything more of it.
 */
interface SchemaCache {
}
