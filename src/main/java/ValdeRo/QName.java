package ValdeRo;

/**
 * The name of a script element: a plain name and the prefixed names under which
 * it may also be written, such as "try", "rsb:try", "api:try" and "arc:try".
 */
public class QName {

	private final String[] names;

	/**
	 * @param name the plain name
	 * @param rsbName the name with the rsb prefix, or null
	 * @param apiName the name with the api prefix, or null
	 * @param arcName the name with the arc prefix, or null
	 */
	public QName(String name, String rsbName, String apiName, String arcName) {
		this.names = new String[] { name, rsbName, apiName, arcName };
	}

	/**
	 * Tells whether a tag name is one of the names of this element.
	 */
	public boolean matches(String tagName) {
		if (tagName == null) {
			return false;
		}
		for (String n : names) {
			if (n != null && n.equalsIgnoreCase(tagName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the name under which the element is written in the script, or the
	 * plain name when the element is written under another name.
	 */
	public String getName(ElementNode element) {
		String tagName = element == null ? null : element.getName();
		return matches(tagName) ? tagName : names[0];
	}

	/** Same as {@link #getName(ElementNode)}. */
	public String getTagName(ElementNode element) {
		return getName(element);
	}

	/** Same as {@link #getName(ElementNode)}. */
	public String nameFor(ElementNode element) {
		return getName(element);
	}

	/** Same as {@link #getName(ElementNode)}. */
	public String nameOf(ElementNode element) {
		return getName(element);
	}

	/** Same as {@link #getName(ElementNode)}. */
	public String resolve(ElementNode element) {
		return getName(element);
	}

	/** Same as {@link #getName(ElementNode)}. */
	public String resolveName(ElementNode element) {
		return getName(element);
	}

	/**
	 * Gives a local name the prefix of another name: ("rsb:try", "finally") gives
	 * "rsb:finally", ("try", "finally") gives "finally".
	 */
	public static String qualify(String name, String localName) {
		int colon = name == null ? -1 : name.indexOf(':');
		return colon < 0 ? localName : name.substring(0, colon + 1) + localName;
	}

	@Override
	public String toString() {
		return names[0];
	}
}
