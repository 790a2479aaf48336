package ValdeRo;

/**
 * Two queries joined by UNION, EXCEPT or INTERSECT, under the name that the column collector
 * gives it: the same as {@link SetOperation}, whose sides are sources of rows.
 */
public class SetOperationQuery extends SetOperation {

	/**
	 * Creates a set operation.
	 *
	 * @param kind the operator
	 * @param all whether duplicate rows are kept (ALL)
	 * @param left the left query
	 * @param right the right query
	 */
	public SetOperationQuery(Kind kind, boolean all, QueryNode left, QueryNode right) {
		super(kind, all, left, right);
	}
}
