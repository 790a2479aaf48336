package ValdeRo;

/**
 * An object that can be copied: {@link #clone()} returns a new object holding the same values.
 */
public interface Copyable extends Cloneable {

	/**
	 * Returns a copy of this object.
	 */
	Object clone();
}
