/*
 * Query handler that processes every result as an update count.
 */
package ValdeRo;

class PassThroughExecutor extends AbstractQueryHandler {
    @Override
    protected void processResultSet(Connection2 conn) throws Exception {
        processUpdateCount(conn);
    }
}
