package ValdeRo;

/**
 * The state a visitor carries through one pass over a statement: the values that the steps of
 * the pass share, and the state of the enclosing query inside a sub-query.
 */
public class VisitorState extends NodeContext {

	/**
	 * Creates the state of a top-level statement.
	 */
	public VisitorState() {
		super(null);
	}

	/**
	 * Creates the state of a sub-query.
	 *
	 * @param parent the state of the enclosing query, or null
	 */
	public VisitorState(VisitorState parent) {
		super(parent);
	}
}
