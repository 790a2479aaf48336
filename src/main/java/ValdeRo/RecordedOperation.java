package ValdeRo;

/**
 * An operation that a change recorder (ChangeRecorder) records for a connection: its kind and
 * the table it worked on.
 */
class RecordedOperation
{
    /** The kind of the operation. */
    public final int type;

    /** The table the operation worked on. */
    public final String tableName;

    public RecordedOperation(int type, String tableName)
    {
        this.type = type;
        this.tableName = tableName;
    }
}
