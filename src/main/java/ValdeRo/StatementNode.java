package ValdeRo;

/**
 * Marks the nodes of a statement's condition tree (the root that a query executor builds).
 */
public interface StatementNode {
}
