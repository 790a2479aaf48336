package ValdeRo;

/**
 * A query made of two queries (a set operation such as UNION): the walkers that handle plain
 * SELECTs go down into both sides.
 */
public interface RangeNode extends CompoundSource
{
	/**
	 * Returns the left query.
	 */
	@Override
	QueryNode getLeft();

	/**
	 * Returns the right query.
	 */
	@Override
	QueryNode getRight();
}
