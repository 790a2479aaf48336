package ValdeRo;

/**
 * An error in a script element: names the tag and holds the element where it stands.
 */
public class SchemaException extends SqlException {

	private final ElementNode element;

	private String details = "";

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

	/**
	 * Gets the details of the error ("" where none were given).
	 */
	public String getDetails() {
		return details;
	}

	/**
	 * Sets the details of the error (a throw element's details attribute).
	 */
	public void setDetails(String details) {
		this.details = details == null ? "" : details;
	}
}
