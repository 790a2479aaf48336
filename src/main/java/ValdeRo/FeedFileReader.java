package ValdeRo;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a feed saved to a file as {@link AtomXmlWriter} writes it: a root element whose
 * attributes make the header item, and one child element per entry whose child elements are
 * the entry's values (an element marked {@code null="true"} has no value).
 */
public class FeedFileReader {

	/** The mode that reads the file. */
	public static final int MODE_READ = 1;

	/** The default format: the Atom XML that {@link AtomXmlWriter} writes. */
	public static final int FORMAT_DEFAULT = 0;

	/** The path of the file, relative to the directory. */
	public String path;

	/** The mode ({@link #MODE_READ}). */
	public int mode = MODE_READ;

	/** The format ({@link #FORMAT_DEFAULT}). */
	public int format = FORMAT_DEFAULT;

	private final String directory;
	private Vector<FeedItem> items;

	/**
	 * Creates a reader.
	 *
	 * @param directory the directory relative paths start from
	 * @param path the path of the file
	 */
	public FeedFileReader(String directory, String path) {
		this.directory = directory;
		this.path = path;
	}

	/**
	 * Reads the file.
	 *
	 * @param visitor the run that reads it
	 * @throws SqlException if the file cannot be read or is not a saved feed
	 */
	public void load(Visitor visitor) throws SqlException {
		if (mode != MODE_READ || format != FORMAT_DEFAULT) {
			throw new SqlException("rsb:saved_feed", "Unknown mode " + mode + " or format " + format + " of a saved feed.");
		}
		File file = new File(path);
		if (!file.isAbsolute() && directory != null) {
			file = new File(directory, path);
		}
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setExpandEntityReferences(false);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root = f.newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception e) {
			throw new SqlException("rsb:saved_feed", "Unable to read the saved feed " + file + ": " + e.getMessage(), e);
		}
		items = new Vector<FeedItem>();
		FeedItem header = new FeedItem();
		NamedNodeMap attrs = root.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			header.putAttr(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		items.add(header);
		for (Node entry = root.getFirstChild(); entry != null; entry = entry.getNextSibling()) {
			if (entry.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			FeedItem item = new FeedItem();
			NodeList values = entry.getChildNodes();
			for (int i = 0; i < values.getLength(); i++) {
				if (values.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Element value = (Element) values.item(i);
					boolean isNull = "true".equals(value.getAttribute("m:null"));
					item.putAttr(value.getLocalName(), isNull ? null : value.getTextContent());
				}
			}
			items.add(item);
		}
	}

	/**
	 * Returns the items read: the header first, then the entries.
	 *
	 * @throws SqlException if the file was not loaded
	 */
	public Vector<FeedItem> readItems() throws SqlException {
		if (items == null) {
			throw new SqlException("rsb:saved_feed", "The saved feed " + path + " was not loaded.");
		}
		return items;
	}
}
