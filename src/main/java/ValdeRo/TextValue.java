package ValdeRo;

/**
 * A text value that can be set, compared and cleared.
 */
class TextValue implements Cloneable {

	private String value = "";

	public void set(String value) {
		this.value = value == null ? "" : value;
	}

	/**
	 * Whether the value equals the given text, ignoring case.
	 */
	public boolean valueEquals(String text) {
		return value.equalsIgnoreCase(text == null ? "" : text);
	}

	public void clear() {
		value = "";
	}

	@Override
	public String toString() {
		return value;
	}

	/** A copy of the value (the text itself does not change). */
	@Override
	public TextValue clone() {
		TextValue copy = new TextValue();
		copy.value = value;
		return copy;
	}
}
