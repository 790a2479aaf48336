package ValdeRo;

/**
 * A child element of the element an {@link XmlContext} stands on: its name ({@link #d()}) and
 * its text ({@link #l()}: a string without its quotes and escapes, any other value as JSON).
 */
public class XmlElementNode extends JsonAttribute {

	/**
	 * Creates the node of a child element.
	 *
	 * @param type the value type (see {@link JsonParserEngine#STRING})
	 * @param name the name
	 * @param value the JSON text of the value
	 */
	public XmlElementNode(int type, String name, String value) {
		super(type, name, value);
	}

	/**
	 * Returns the name of the element.
	 */
	public String d() {
		return getName();
	}

	/**
	 * Returns the text of the element.
	 */
	public String l() {
		return getType() == JsonParserEngine.STRING ? JsonParserEngine.unescape(getValue()) : getValue();
	}
}
