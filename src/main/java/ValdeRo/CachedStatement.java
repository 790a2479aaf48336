package ValdeRo;

/**
 * A statement prepared once and run many times: its task, the fields of its result and its
 * parameters.
 */
class CachedStatement
{
    /** Whether the statement is a query (returns rows). */
    final boolean query;
    private AbstractTask task;
    FieldDescriptor[] resultColumns;
    ColumnEntry[] parameters;

    /**
     * @param query Whether the statement is a query (returns rows).
     */
    public CachedStatement (boolean query)
    {
        this.query = query;
    }

    /** Returns the prepared task that runs the statement. */
    public AbstractTask getTask()
    {
        return task;
    }

    public void setTask(AbstractTask task)
    {
        this.task = task;
    }

    public void setResultColumns(FieldDescriptor[] resultColumns)
    {
        this.resultColumns = resultColumns;
    }

    public void setParameters(ColumnEntry[] parameters)
    {
        this.parameters = parameters;
    }
}
