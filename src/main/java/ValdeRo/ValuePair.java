package ValdeRo;

/**
 * Defines a key-value pair.
 */
public class ValuePair extends PairBase {

	
	/**
	Constructor
	@param t1 The key.
	@param t2 The value associated with the key.
	*/
	public ValuePair(Object t1, Object t2) {
		super(t1, t2, 0);
	}
}
