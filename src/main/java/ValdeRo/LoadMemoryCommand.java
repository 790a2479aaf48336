/*
 * Task that returns an empty result when the connection's pending queries were cancelled, and
 * otherwise runs the session's source query through a CacheStatement. prepareExecution runs the
 * parent setup before anything else.
 */
package ValdeRo;

import java.util.Vector;

/**
 * Runs the current source query through a cached statement.
 */
class LoadMemoryCommand extends AbstractTask {
    @Override
    public void prepareExecution() throws Exception {
        super.prepareExecution();
        if (loadMemory) logStatus(128, "LOADMEMORY");
        getSession();
    }

    @Override
    public Connection2 buildResult() throws Exception {
        // When pending queries are marked cancelled, the result has no columns and no rows.
        if (connection.markPendingQueriesCancelled()) {
            return new ViewExecutor(connection, null)
                .withColumns(new ColumnSpec[0], new Vector<Vector>())
                .execute();
        } else {
            // Parses the decoder's source name as query text; its table name becomes the single
            // table of the cache query.
            QueryNode queryNode = QueryText.of(session.getColumnMetadataDecoder().getSourceName()).parse();
            CacheQuery query = new CacheQuery(null);
            query.addTable(TableName.of(queryNode.getTableName()).getName());
            query.addNode(queryNode);
            CacheStatement stmt = new CacheStatement(false);
            stmt.setDataContext(connection.closeConnection(false));
            stmt.setSourceConnection(connection);
            stmt.setQuery(new QueryText(query));
            stmt.setMode(1);
            stmt.initOptionsAndSuper();
            return stmt.wrap(context);
        }
    }
}
