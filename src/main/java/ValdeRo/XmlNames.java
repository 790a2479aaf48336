package ValdeRo;

/**
 * Names used in the XML the driver writes.
 */
final class XmlNames {

	/** The name of an element written without its name (its text or children only). */
	public static final String NAMELESS_ELEMENT = "#nameless";

	private XmlNames() {
	}
}
