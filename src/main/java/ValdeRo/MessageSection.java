package ValdeRo;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A section of a business message held as XML (a RosettaNet header, ...): it is loaded from
 * its XML text, read by a subclass through a cursor moved along element paths ("/Root/a/b",
 * "a/b", ".."), and its values are set through {@link #setText}. The section is dirty once a
 * value changed after {@link #markClean}.
 */
public abstract class MessageSection {

	protected final Object parent;
	private final String sectionName;
	private Document document;
	private Node current;
	private boolean dirty;

	public MessageSection(Object parent, String sectionName) {
		this.parent = parent;
		this.sectionName = sectionName;
	}

	public String getSectionName() {
		return sectionName;
	}

	/**
	 * Reads the section's values from the loaded XML.
	 */
	protected abstract void decode() throws AsnException;

	/**
	 * Loads the section from its XML text and reads its values.
	 */
	public void load(String xml) throws AsnException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			document = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new AsnException(3001, "Invalid " + sectionName + " XML: " + e.getMessage());
		}
		current = document;
		decode();
		markClean();
	}

	/**
	 * Moves the cursor along a path; returns false (or, where the element is required, throws)
	 * when an element of the path is missing, and leaves the cursor where it was.
	 */
	protected boolean moveTo(String path, boolean required) throws AsnException {
		if (document == null) {
			throw new AsnException(3002, "No " + sectionName + " XML is loaded.");
		}
		Node n = path.startsWith("/") ? document : current;
		for (String step : path.split("/")) {
			if (step.length() == 0 || ".".equals(step)) {
				continue;
			}
			Node next = "..".equals(step) ? n.getParentNode() : child(n, step);
			if (next == null) {
				if (required) {
					throw new AsnException(3003, "Missing element " + step + " in " + sectionName + " (" + path + ").");
				}
				return false;
			}
			n = next;
		}
		current = n;
		return true;
	}

	private static Node child(Node n, String name) {
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element && (name.equals(c.getLocalName()) || name.equals(c.getNodeName()))) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The text of the element under the cursor.
	 */
	protected String currentText() {
		return current == null ? "" : current.getTextContent().trim();
	}

	/**
	 * Reads the text of the element at a path into a value.
	 */
	protected void readValue(TextValue value, String path, boolean required) throws AsnException {
		if (moveTo(path, required)) {
			value.set(currentText());
		}
	}

	/**
	 * Reads the text of the element at a path into a value, then moves back along another path.
	 */
	protected void readValueAndReturn(TextValue value, String path, String back, boolean required) throws AsnException {
		if (moveTo(path, required)) {
			value.set(currentText());
			moveTo(back, true);
		}
	}

	/**
	 * Sets a value; the section becomes dirty.
	 */
	protected void setText(TextValue value, String text) {
		value.set(text);
		dirty = true;
	}

	/**
	 * Sets a yes/no value ("Yes" or "No", as an AffirmationIndicator holds it).
	 */
	protected void setFlag(TextValue value, boolean flag) {
		setText(value, flag ? "Yes" : "No");
	}

	public boolean isDirty() {
		return dirty;
	}

	protected void markClean() {
		dirty = false;
	}
}
