package ValdeRo;

/**
 * The entry of a statement in the list of statements the engine knows (QueryText.getEntry()):
 * the SQL that stands for the statement on the data source.
 */
public class StatementEntry
{
    private final String sql;

    /**
     * Creates the entry.
     *
     * @param sql the SQL that the data source runs for the statement
     */
    public StatementEntry(String sql)
    {
        this.sql = sql;
    }

    /** Returns the SQL that the data source runs for the statement. */
    public String getSql()
    {
        return sql;
    }

    @Override
    public String toString()
    {
        return sql;
    }
}
