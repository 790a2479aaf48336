package ValdeRo;

/**
 * A node of two values (a key and a value, or two arguments) with the kind of node it is, as
 * {@link BaseNode} holds them.
 */
public class ArgTuple extends BaseNode {

	/**
	 * Creates the node.
	 *
	 * @param first the first value
	 * @param second the second value
	 * @param type the kind of node
	 */
	public ArgTuple(Object first, Object second, int type) {
		super(first, second);
		setType(type);
	}
}
