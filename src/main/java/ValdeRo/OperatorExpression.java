package ValdeRo;

/**
 * An item of a SELECT list (or an argument) that is an operation on operands (a + b, a || b):
 * a node whose value ({@link #getValue()}) is the {@link OperatorArgs} of the operation, named
 * after the operation as written.
 */
public class OperatorExpression extends Node {

	/**
	 * Creates the node of an operation.
	 *
	 * @param operation the operation
	 */
	public OperatorExpression(OperatorArgs operation) {
		super(operation == null ? null : sqlOf(operation), operation);
	}

	/**
	 * Returns the operation.
	 */
	public OperatorArgs getOperation() {
		return (OperatorArgs) getValue();
	}

	@Override
	public String toSql() {
		Expression op = getValue();
		return withAlias(op == null ? "NULL" : sqlOf(op));
	}
}
