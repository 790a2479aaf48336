package ValdeRo;

/**
 * An item a component hands to its engine: either a line of text, or an indexed entry with a
 * name, a value and a description.
 */
class RequestOption {

	protected final int index;
	protected final String name;
	protected final String value;
	protected final String description;

	/**
	 * An item of one line of text.
	 */
	public RequestOption(String text) {
		this(-1, "", text, "");
	}

	public RequestOption(int index, String name, String value, String description) {
		this.index = index;
		this.name = name == null ? "" : name;
		this.value = value == null ? "" : value;
		this.description = description == null ? "" : description;
	}

	/**
	 * The item as text: the line, or "name: value".
	 */
	@Override
	public String toString() {
		return index < 0 ? value : name + ": " + value;
	}
}
