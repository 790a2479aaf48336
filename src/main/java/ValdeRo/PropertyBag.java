package ValdeRo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Named properties, in the order they were set: what a script sends with a request (its
 * demand) and what comes back (the offer). A path names a property; a subset is the properties
 * under a path prefix.
 */
public class PropertyBag {

	private final Map<String, String> properties = new LinkedHashMap<String, String>();

	/**
	 * Sets a property (null removes it).
	 */
	public void setProperty(String path, String value) throws SqlException {
		if (value == null) {
			properties.remove(path);
		} else {
			properties.put(path, value);
		}
	}

	/**
	 * Returns the value of a property, or null.
	 */
	public String getValue(String path) {
		return properties.get(path);
	}

	/**
	 * Returns the value of a property, or null.
	 *
	 * @param synchronous whether to wait for a value that is still coming (the bag holds all it has)
	 */
	public String getProperty(String path, boolean synchronous) throws SqlException {
		return getValue(path);
	}

	/**
	 * Returns the names of the properties that match a wildcard pattern.
	 */
	public Vector findKeys(String pattern) {
		Vector<String> keys = new Vector<String>();
		for (String key : properties.keySet()) {
			if (Wildcard.matches(key, pattern)) {
				keys.add(key);
			}
		}
		return keys;
	}

	/**
	 * Returns the names of the properties that match a wildcard pattern (null for all).
	 */
	public Vector listProperties(String pattern, boolean synchronous) {
		return findKeys(pattern == null ? "*" : pattern);
	}

	/**
	 * Returns the properties under a path prefix, with the prefix taken off their names.
	 *
	 * @param prefix the prefix ("a/b" takes "a/b/c" as "c")
	 * @param ensureDirExists whether the prefix must exist (a bag has every prefix)
	 */
	public PropertyBag subset(String prefix, boolean ensureDirExists) {
		PropertyBag result = new PropertyBag();
		String p = prefix.endsWith("/") ? prefix : prefix + "/";
		for (Map.Entry<String, String> e : properties.entrySet()) {
			if (e.getKey().startsWith(p)) {
				result.properties.put(e.getKey().substring(p.length()), e.getValue());
			}
		}
		return result;
	}
}
