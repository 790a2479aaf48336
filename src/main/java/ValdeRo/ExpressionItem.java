package ValdeRo;

/**
 * An item of an {@link ExpressionList}: a stream of a coder, by its index, with the size it
 * should have and the size it has.
 */
public interface ExpressionItem extends SizedStream {
}
