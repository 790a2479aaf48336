package ValdeRo;

/**
 * A query made of two queries, a left and a right one (the two sides of a UNION, EXCEPT or
 * INTERSECT, see {@link SetOperation}). The visitors and rewriters walk both sides of it
 * instead of treating it as one SELECT.
 */
public abstract class BinaryNode extends QueryNode {

	/**
	 * Creates a query of two queries.
	 *
	 * @param escaper the dialect of the query, or null
	 */
	protected BinaryNode(SqlEscaper escaper) {
		super(escaper);
	}

	/**
	 * Returns the left query.
	 */
	public abstract QueryNode getLeft();

	/**
	 * Returns the right query.
	 */
	public abstract QueryNode getRight();
}
