package ValdeRo;

/**
 * Marks a query the engine runs itself over rows it has read (a join, a union, an aggregate the
 * source does not run), not one it pushes to the source (see PushdownAccess.executeLocally).
 */
public interface LocalQuery
{
}
