package ValdeRo;

/**
 * What a table access that pushes its query to the source is given about the query being run
 * (PushdownAccess's name; ExecModel names it {@link QueryParams}).
 */
public class PushdownInfo
{
}
