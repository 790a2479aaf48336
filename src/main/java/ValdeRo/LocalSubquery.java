package ValdeRo;

/**
 * Marks a subquery of a statement that the engine runs itself, over the rows of the statement's
 * other queries, rather than pushing it to the source (see PushdownAccess.executeLocally).
 */
public interface LocalSubquery
{
}
