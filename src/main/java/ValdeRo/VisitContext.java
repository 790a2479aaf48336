package ValdeRo;

/**
 * The state that a rewrite rule carries through one pass over a query tree: named values the
 * rules of the pass share, and the state of the enclosing query inside a sub-query.
 */
public class VisitContext extends NodeContext {

	/**
	 * Creates the state of a top-level query.
	 */
	public VisitContext() {
		super();
	}

	/**
	 * Creates the state of a sub-query.
	 *
	 * @param parent the state of the enclosing query, or null
	 */
	public VisitContext(VisitContext parent) {
		super(parent);
	}
}
