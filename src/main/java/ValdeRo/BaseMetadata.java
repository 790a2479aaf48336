package ValdeRo;

/**
 * The metadata and statements of a data source as a front end reads them (the tables, views,
 * procedures and their parameters, and the statements it prepares and runs), restricted to a
 * catalog and schema where one is given. DatabaseMetadataAdapter reads them through a
 * connection's settings; the MySQL front end resolves one per user.
 */
abstract class BaseMetadata
{
    /**
     * The catalog the metadata is restricted to, or null for all.
     */
    protected final String catalog;

    /**
     * The schema the metadata is restricted to, or null for all.
     */
    protected final String schema;

    /**
     * @param catalog The restricted catalog filter, or null.
     * @param schema The restricted schema filter, or null.
     */
    protected BaseMetadata (String catalog, String schema)
    {
        this.catalog = catalog;
        this.schema = schema;
    }

    public abstract void open() throws Exception;

    public abstract void close() throws Exception;

    public abstract TableRecord[] getTables(String catalog, String schema, String name) throws Exception;

    /** Gets the views (the entries of the view table types). */
    public abstract TableRecord[] getColumns(String catalog, String schema, String name) throws Exception;

    public abstract RoutineRecord[] getProcedures(String catalog, String schema, String name) throws Exception;

    /** Gets the parameters of the procedures. */
    public abstract ColumnDescriptor[] getTypes(String catalog, String schema, String name) throws Exception;

    /** Gets the routines of a catalog and schema. */
    public abstract RoutineRecord[] getIndexInfo (String catalog, String schema) throws Exception;

    public abstract CachedStatement prepareStatement (QueryText query) throws Exception;

    public abstract Connection2 executeCached (CachedStatement command, ColumnList parameters) throws Exception;

    public abstract Connection2 executeQuery(QueryText query, ColumnList parameters, int securityToken) throws Exception;

    public abstract int executeUpdate(QueryText query, ColumnList parameters) throws Exception;

    public abstract Connection2 executeTextQuery(String sql, ColumnList parameters) throws Exception;

    public abstract QueryText rewriteStatement (QueryText query, ColumnList parameters) throws Exception;
}
