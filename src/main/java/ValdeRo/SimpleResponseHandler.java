/*
 * Handles responses by processing an update count in place of a result set.
 */
package ValdeRo;

class SimpleResponseHandler extends AbstractQueryHandler
{

    @Override
    protected void processResultSet(final Connection2 con) throws Exception
    {
        processUpdateCount(con);  
    }
}
