package ValdeRo;

/**
 * A query made of two queries (UNION, EXCEPT, INTERSECT): its rows come from both sides.
 */
public interface CompoundSource extends RowRange
{
	/**
	 * Returns the left query.
	 */
	RowRange getLeft();

	/**
	 * Returns the right query.
	 */
	RowRange getRight();
}
