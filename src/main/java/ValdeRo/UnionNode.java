package ValdeRo;

/**
 * Two queries joined by UNION, EXCEPT or INTERSECT, under the name that the join rewriters give it (see {@link SetOperation},
 * which is one): the visitors walk both sides of it instead of treating it as one SELECT.
 */
public interface UnionNode {

	/**
	 * Returns the left query.
	 */
	QueryNode getLeft();

	/**
	 * Returns the right query.
	 */
	QueryNode getRight();
}
