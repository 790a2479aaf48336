package ValdeRo;

import java.util.Vector;

/**
 * Checks the elements of a parsed script before an element is compiled from them: an element
 * that must stand inside another one has a parent, and a list of elements holds only named
 * elements.
 */
public final class NodeValidator {

	private NodeValidator() {
	}

	/**
	 * Checks that an element is there: the parent of an element that can only stand inside
	 * another one.
	 *
	 * @param element the element
	 * @throws SchemaException if the element is missing
	 */
	public static void validate(ElementNode element) throws SchemaException {
		if (element == null) {
			throw new SchemaException("script", "The element must stand inside another element.", null);
		}
	}

	/**
	 * Checks that every element of a list is there and has a tag name.
	 *
	 * @param elements the elements (the children of an element), or null for none
	 * @throws SchemaException at the first element that is missing or has no name
	 */
	public static void validate(Vector<ElementNode> elements) throws SchemaException {
		if (elements == null) {
			return;
		}
		for (ElementNode element : elements) {
			if (element == null) {
				throw new SchemaException("script", "The script holds an empty element.", null);
			}
			if (element.getName() == null || element.getName().trim().length() == 0) {
				throw new SchemaException("script", "An element of "
						+ (element.getParent() == null ? "the script" : element.getParent().getFullName()) + " has no name.", element);
			}
		}
	}
}
