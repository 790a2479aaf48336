package ValdeRo;

/**
 * The state that a rewrite step carries through one pass over a query tree, under the name that
 * the join criteria step gives it: the same as {@link VisitContext} (named values the steps of
 * the pass share, and the state of the enclosing query inside a sub-query).
 */
public class RewriteState extends VisitContext {

	/**
	 * Creates the state of a top-level query.
	 */
	public RewriteState() {
		super();
	}

	/**
	 * Creates the state of a sub-query.
	 *
	 * @param parent the state of the enclosing query, or null
	 */
	public RewriteState(VisitContext parent) {
		super(parent);
	}
}
