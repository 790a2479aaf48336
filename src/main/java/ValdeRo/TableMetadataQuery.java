package ValdeRo;

/**
 * A cached table metadata query.
 */
class TableMetadataQuery extends PostgresCachedResult
{

    /**
     * Builds a PostgresCachedResult tagged MessageType.TableMetaQuery for the given SQL, with
     * fixed values for the other base arguments.
     */
    public TableMetadataQuery(boolean read, String sql, PgConnection2 connection,
            QueryResultBase result) {
        super(MessageType.TableMetaQuery, read, true, sql, connection, result, 0,"meta");
    }

}
