package ValdeRo;

/**
 * How a table listing (ConnectionProperties.fetchTables) reads its filters.
 */
class MetadataOptions
{
    /** Whether a null catalog or schema lists them all (else the connection's own). */
    public boolean expandCatalogSchemas;

    /** Whether a null name lists every table (else none). */
    public boolean expandAll;
}
