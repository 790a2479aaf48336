package ValdeRo;

/**
 * The scope a visitor walks a query in: named values the steps of the walk share (such as the
 * aliases they gave out), and the scope of the enclosing query inside a sub-query.
 */
public class VisitScope extends NodeContext {

	/**
	 * Creates the scope of a top-level query.
	 */
	public VisitScope() {
		super();
	}

	/**
	 * Creates the scope of a sub-query.
	 *
	 * @param parent the scope of the enclosing query, or null
	 */
	public VisitScope(VisitScope parent) {
		super(parent);
	}
}
