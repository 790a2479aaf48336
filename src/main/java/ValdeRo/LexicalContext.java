package ValdeRo;

/**
 * The state a check step carries through one pass over a statement: the values the steps of
 * the pass share, and the state of the enclosing query inside a sub-query.
 */
public class LexicalContext extends VisitorState {

	/**
	 * Creates the state of a top-level statement.
	 */
	public LexicalContext() {
		super();
	}

	/**
	 * Creates the state of a sub-query.
	 *
	 * @param parent the state of the enclosing query, or null
	 */
	public LexicalContext(LexicalContext parent) {
		super(parent);
	}
}
