package ValdeRo;

/**
 * Two queries joined by UNION, EXCEPT or INTERSECT under the name that the rewriters give it
 * (see {@link SetOperation}, which is one): the rewriters walk both sides of it instead of
 * treating it as one SELECT.
 */
public interface CompoundQuery extends QueryBlock {

	/**
	 * Returns the left query.
	 */
	QueryNode getLeft();

	/**
	 * Returns the right query.
	 */
	QueryNode getRight();
}
