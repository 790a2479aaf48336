package ValdeRo;

/**
 * The status table in use: the prototype whose create(...) makes the status table of a
 * connection. It is a ReplicationStatusTable unless set otherwise.
 */
class StatusTables
{
    /** The table of the connection's data source that the status of the CACHE statements goes to. */
    public static final String DEFAULT_TABLE = "cache_replication_status";

    private static volatile StatusTable current = new ReplicationStatusTable();

    /** Returns the status table in use. */
    public static StatusTable getCurrent()
    {
        return current;
    }

    /** Sets the status table in use. */
    public static void setCurrent(StatusTable table)
    {
        current = table;
    }
}
