package ValdeRo;

/**
 * An error in a script element: names the tag and holds the element where it stands.
 */
public class SchemaException extends SqlException {

	private final ElementNode element;

	public SchemaException(String tag, String message, ElementNode element) {
		super(tag, message);
		this.element = element;
	}

	/**
	 * Gets the element in which the error stands.
	 */
	public ElementNode getElement() {
		return element;
	}
}
