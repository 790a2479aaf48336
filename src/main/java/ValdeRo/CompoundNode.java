package ValdeRo;

/**
 * Two queries joined by UNION, EXCEPT or INTERSECT, under the name that the operation rewrite gives it (see {@link SetOperation},
 * which is one): the visitors walk both sides of it instead of treating it as one SELECT.
 */
public interface CompoundNode {

	/**
	 * Returns the left query.
	 */
	QueryNode getLeft();

	/**
	 * Returns the right query.
	 */
	QueryNode getRight();
}
