/*
 * Cursor that keeps the given column specs as its output columns.
 */
package ValdeRo;

public class BatchCommand extends AbstractCursor
{
    public BatchCommand(DriverProperties connInfo, Connection2 connection,
            ColumnSpec[] outputVars)
    {
        super(connInfo, connection);
        outputColumns = outputVars;
    }
}
