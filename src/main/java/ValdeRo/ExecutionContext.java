package ValdeRo;

/**
 * The context in which the engine runs one query over its sources (the in-memory execution of
 * joins, subqueries and pushdown, see PushdownAccess): what the rewriters (RewriterBase) and the
 * row source factories (RowSourceFactory) of the run are given. The members PushdownAccess asks
 * of it come with PushdownAccess, which is not in the build yet.
 */
public class ExecutionContext
{
}
