package ValdeRo;

/**
 * A data source that runs SQL text as it is, with no result for the caller: the statements that
 * the engine does not run itself (IgnoredQueryStatement) but that the server should see.
 */
public interface QueryConnection extends Connection3
{
    /**
     * Runs SQL text on the data source and drops its result.
     *
     * @param sql the statement, in the server's SQL
     */
    default void runQuery(String sql) throws Exception
    {
        DatabaseConnection2 statement = connect(new ConnectionContext(SqlQuery.parse(sql), 1, null, null));
        try
        {
            Connection2 result = prepare(statement, new ColumnList(), 0);
            if (result != null)
                result.close();
        }
        finally
        {
            disconnect(statement);
        }
    }
}
