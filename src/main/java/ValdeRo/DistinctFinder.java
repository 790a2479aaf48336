package ValdeRo;

/**
 * Walks a statement and tells whether one of its queries (the statement itself, a side of a
 * set operation, or a sub-query) is a SELECT DISTINCT.
 */
public class DistinctFinder extends TreeVisitor {

	private boolean found;

	/**
	 * Creates a finder with its own list of errors.
	 */
	public DistinctFinder() {
		super(null, null);
	}

	@Override
	protected void visitQuery(ColumnDefault node) throws Exception {
		if (node instanceof QueryNode && ((QueryNode) node).isDistinct()) {
			found = true;
		}
	}

	/**
	 * Tells whether a DISTINCT query was found.
	 */
	public boolean isFound() {
		return found;
	}
}
