package ValdeRo;

/**
 * The routines a catalog listing gives (ConnectionProperties.fetchRoutines).
 */
class TableCollection
{
    private final RoutineRecord[] records;

    TableCollection(RoutineRecord[] records)
    {
        this.records = records == null ? new RoutineRecord[0] : records;
    }

    public RoutineRecord[] getRecords()
    {
        return records;
    }
}
