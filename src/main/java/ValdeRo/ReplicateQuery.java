package ValdeRo;

/**
 * A replicated query as the status tables key it: the CACHE statement of a table, whose select
 * list may be left out (setColumns with an empty list) so that its key is the table alone.
 */
class ReplicateQuery implements Cloneable
{
    private final CacheQuery cache;
    private boolean allColumns;

    /** Makes the replicated query of a CACHE statement. */
    public ReplicateQuery(CacheQuery cache)
    {
        this.cache = cache;
    }

    /** Returns the table the rows are cached into. */
    public TableName getTable()
    {
        return cache.getTable();
    }

    /** Returns the CACHE statement; without its query where the select list is left out. */
    public CacheQuery getStatement()
    {
        if (!allColumns)
        {
            return cache;
        }
        CacheQuery table = new CacheQuery(null);
        table.setTable(cache.getTable());
        return table;
    }

    /** Sets the selected columns; an empty list leaves the select list out of the query's key. */
    public void setColumns(ColumnDefinitions<QueryColumn> columns)
    {
        allColumns = columns == null || columns.isEmpty();
    }

    /** Sets whether the select list is left out of the query's key. */
    protected void setAllColumns(boolean allColumns)
    {
        this.allColumns = allColumns;
    }

    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
