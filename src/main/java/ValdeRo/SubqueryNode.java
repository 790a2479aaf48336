package ValdeRo;

/**
 * Marks a query that holds another query (a subquery): its rows can not be told apart by the
 * columns of a single table.
 */
public interface SubqueryNode {
}
