package ValdeRo;

/**
 * Base of the engine's small value and encoder objects: they can be cloned
 * and copied from one another.
 */
public class BaseAsnEncoder implements Cloneable {

	public BaseAsnEncoder() {
	}

	/**
	 * Returns a shallow copy of this object.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Copies the state of another object into this one. The base holds no state of
	 * its own: subclasses copy their fields after calling this method.
	 *
	 * @param other the object to copy from
	 */
	public void copyFrom(BaseAsnEncoder other) {
		if (other == null) {
			throw new IllegalArgumentException("Nothing to copy from.");
		}
	}
}
