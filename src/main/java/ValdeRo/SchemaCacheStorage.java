package ValdeRo;

/**
 * Where a cached schema is kept: the connection's settings and the SchemaCachePrefix of its entries.
 */
class SchemaCacheStorage {
    final DriverProperties properties;
    final String prefix;

    SchemaCacheStorage(DriverProperties properties, String prefix) {
        this.properties = properties;
        this.prefix = prefix == null ? "" : prefix;
    }
}
