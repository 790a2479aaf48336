package ValdeRo;

/**
 * The parameters of the query that ExecModel executes over its sources, handed to the executors
 * it makes for a query tree (the set operations and the pushdown table access, which names them
 * {@link PushdownInfo}).
 */
public class QueryParams extends PushdownInfo
{
}
