package ValdeRo;

import java.util.Enumeration;

/**
 * The catch element of a try: it handles the errors whose code matches its code attribute
 * ({@code *} or no code matches all; a trailing {@code *} matches a prefix) by running its
 * children, with the code, message and details of the error set as {@code _code},
 * {@code _message} and {@code _details} in the visitor's scope.
 */
public class CatchElement implements Visitable {

	static final QName CATCH_TAG = new QName("catch", "rsb:catch", "api:catch", "arc:catch");

	private final ElementNode element;
	private final String tagName;
	private String code = "*";
	private SqlException error;
	private boolean handled;

	/**
	 * Creates the catch element of a parsed element.
	 *
	 * @param element the element
	 * @throws SchemaException if the element has an attribute other than code
	 */
	public CatchElement(ElementNode element) throws SchemaException {
		this.element = element;
		this.tagName = CATCH_TAG.getName(element);
		for (Object o : element.attributes) {
			Attribute attr = (Attribute) o;
			if (!attr.getName().equalsIgnoreCase("code")) {
				throw new SchemaException(tagName, "Unknown attribute " + attr.getName() + ".", element);
			}
			code = attr.getValue().trim();
		}
	}

	/**
	 * Sets the error the try met.
	 */
	public void setError(SqlException error) {
		this.error = error;
		this.handled = false;
	}

	/**
	 * Runs the children where the error matches the code; {@link #handles()} tells whether it did.
	 *
	 * @param visitor the visitor running the script
	 * @throws SqlException if a child fails
	 */
	public void visit(Visitor visitor) throws SqlException {
		handled = error != null && matches(error.getErrorCode());
		if (!handled) {
			return;
		}
		Scope scope = visitor.getScope();
		scope.set("_code", error.getErrorCode());
		scope.set("_message", error.getMessage());
		scope.set("_details", error instanceof SchemaException ? ((SchemaException) error).getDetails() : "");
		execute(visitor);
	}

	/**
	 * Runs the children of the element.
	 */
	@Override
	public void execute(Visitor visitor) throws SqlException {
		visitor.setLocation(element.location);
		visitor.enter(this);
		try {
			Enumeration<ElementNode> e = element.getChildren().elements();
			while (e.hasMoreElements()) {
				Visitable child = (Visitable) e.nextElement().payload;
				if (child != null) {
					child.execute(visitor);
				}
			}
		} catch (SqlException e) {
			visitor.error(this, e);
			throw e;
		} finally {
			visitor.exit(this);
		}
	}

	/**
	 * Tells whether the last error was handled here.
	 */
	public boolean handles() {
		return handled;
	}

	private boolean matches(String errorCode) {
		if (code.length() == 0 || code.equals("*")) {
			return true;
		}
		if (errorCode == null) {
			return false;
		}
		if (code.endsWith("*")) {
			return errorCode.toLowerCase().startsWith(code.substring(0, code.length() - 1).toLowerCase());
		}
		return errorCode.equalsIgnoreCase(code);
	}
}
