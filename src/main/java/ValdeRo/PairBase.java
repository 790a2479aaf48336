package ValdeRo;

/**
 * Two values held together (a key and its value) and a number that tells what kind of pair
 * it is (0 for a key and its value).
 */
public class PairBase {

	/** The first value (the key). */
	public final Object first;

	/** The second value. */
	public final Object second;

	/** The kind of the pair. */
	public final int kind;

	/**
	 * Creates a pair.
	 */
	public PairBase(Object first, Object second, int kind) {
		this.first = first;
		this.second = second;
		this.kind = kind;
	}
}
