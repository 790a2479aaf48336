package ValdeRo;

/**
 * An entry that makes copies of itself: {@link #copy()} gives a new entry of the same kind,
 * which is what {@link Object#clone()} returns for the entries that are {@link Cloneable}.
 */
abstract class AbstractEntry implements Cloneable {

	/**
	 * Returns a new entry of the same kind as this one.
	 */
	public abstract AbstractEntry copy();
}
