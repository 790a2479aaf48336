package ValdeRo;

/**
 * What ExecModel makes to execute a node of a query tree over its source: a table access
 * ({@link SourceAccess}, PushdownAccess) or a set operation's executor.
 */
public interface QueryResultSet
{
}
