package ValdeRo;

/**
 * An item of a function's argument list as the literal registry reads it: the expression it
 * stands for (the item itself, or the expression a node wraps).
 */
interface ExpressionNode {

	/** Returns the expression of the item. */
	Expression getExpression();
}
