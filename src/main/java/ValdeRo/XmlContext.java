package ValdeRo;

import java.util.Vector;

/**
 * The document a component reads a response into, walked with paths: the {@link JsonParserEngine}
 * under the one-letter names its callers use ({@link AbstractXmlNode}). The root element is
 * "json"; {@code /json/items/[2]/name} is the name of the second item.
 */
public class XmlContext extends JsonParserEngine {

	/**
	 * Creates an empty context.
	 *
	 * @param parent the component it works for
	 * @param info what the component was created with
	 */
	public XmlContext(Object parent, Object info) {
		super(null, parent);
	}

	/** Sets the text to read. */
	public void a(String text) {
		setName(text);
	}

	/** Sets whether the tree is kept (it must be, to walk it). */
	public void a(boolean buildTree) {
		setFlag(buildTree);
	}

	/** Sets the string options: bit 1 strips the quotes of strings, bit 2 decodes their escapes. */
	public void a(int stringOptions) {
		lookupNamespace("StringProcessingOptions=" + stringOptions);
	}

	/** Returns the child elements of the current element. */
	public Vector<XmlElementNode> c() {
		Vector<XmlElementNode> children = new Vector<XmlElementNode>();
		for (JsonAttribute a : getAttributes()) {
			children.add(new XmlElementNode(a.getType(), a.getName(), a.getValue()));
		}
		return children;
	}

	/** Returns the number of child elements of the current element. */
	public int d() {
		return getAttributeCount(-1);
	}

	/** Returns the name of the current element. */
	public String e() {
		return getCurrentName();
	}

	/** Moves to a path (absolute, or relative to the current element). */
	public void g(String path) {
		setPrefix(path);
	}

	/** Returns the name of the parent of the current element ("" at the root). */
	public String h() {
		String parents = getNamespace();
		return parents.substring(parents.lastIndexOf('/') + 1);
	}

	/** Returns the path of the current element. */
	public String i() {
		return getNamespace() + "/" + getCurrentName();
	}

	/** Returns the JSON text of the current element. */
	public String j() {
		return getPrefix();
	}

	/** Returns the text of the current element. */
	public String k() {
		return getTextValue();
	}

	/** Moves to a path and tells true where it exists; else stays and tells false. */
	public boolean l(String path) {
		if (!hasAttribute(path)) {
			return false;
		}
		setPrefix(path);
		return true;
	}

	/** Forgets the text and the tree. */
	public void m() {
		endObject();
	}

	/** Reads the text; the current element is then the root. */
	public void n() {
		readStart();
	}
}
