package ValdeRo;

public class PairTuple
extends BaseNode
{

/**
 * Creates a new PairTuple object.
 */

public PairTuple(Object key, Object value)
{
	super(key, value);
	setType(4);
}

}
