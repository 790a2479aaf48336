package ValdeRo;

/**
 * A tree node that stands for an arithmetic expression (a OP b), written as its expression.
 */
public class ArithmeticNode extends Node {

	/** Creates the node of an arithmetic expression. */
	public ArithmeticNode(OperatorArgs expression) {
		super(null, expression);
	}
}
