package ValdeRo;

/**
 * What a reference node of the syntax tree ({@link AstNode.Reference}) resolves to.
 */
public interface NodeTarget {
}
