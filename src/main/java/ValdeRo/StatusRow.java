package ValdeRo;

/**
 * A row of a status table: its values in the order of the table's columns, the status table that
 * read it (which reads its fields by name) and the query it is the status of.
 */
class StatusRow
{
    /** The values of the row, in the order of {@link #columns}. */
    public final Object[] values;

    /** The columns of the status table. */
    public final ColumnSpec[] columns;

    private StatusTable table;
    private ReplicateQuery query;

    public StatusRow(ColumnSpec[] columns, Object[] values)
    {
        this.columns = columns;
        this.values = values;
    }

    /** Sets the status table that read the row. */
    public void setTable(StatusTable table)
    {
        this.table = table;
    }

    /** Sets the query the row is the status of. */
    public void setQuery(ReplicateQuery query)
    {
        this.query = query;
    }

    /** Returns the query the row is the status of, as the type the caller takes. */
    @SuppressWarnings("unchecked")
    public <T extends ReplicateQuery> T getQuery()
    {
        return (T) query;
    }

    /** Returns a field of the row by its name, as its status table reads it. */
    public Object getField(String name) throws Exception
    {
        return table.getField(name, this);
    }
}
