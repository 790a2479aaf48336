package ValdeRo;

/**
 * A query made of two queries, walked as its first and its second part (the two sides of a
 * {@link BinaryNode}).
 */
public abstract class CompositeNode extends BinaryNode {

	/**
	 * Creates a query of two queries.
	 *
	 * @param escaper the dialect of the query, or null
	 */
	protected CompositeNode(SqlEscaper escaper) {
		super(escaper);
	}

	/**
	 * Returns the first part (the left query).
	 */
	public QueryNode getFirst() {
		return getLeft();
	}

	/**
	 * Returns the second part (the right query).
	 */
	public QueryNode getSecond() {
		return getRight();
	}
}
