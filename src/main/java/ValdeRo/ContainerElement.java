package ValdeRo;

/**
 * A script element that takes some of its child elements for itself (a try takes its catch
 * and finally elements) as the script is compiled.
 */
public interface ContainerElement {

	/**
	 * Offers a compiled child element to this element.
	 *
	 * @param child the child (its payload is the compiled element)
	 * @throws SchemaException if the element does not accept the child there
	 */
	void addChild(ElementNode child) throws SchemaException;
}
