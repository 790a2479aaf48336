package ValdeRo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * An item of a feed: its attributes by name, in the order they were set, each with one or more
 * values. The first item of a saved feed is its header (the attributes of the feed itself).
 */
public class FeedItem {

	private final Map<String, Vector<String>> attributes = new LinkedHashMap<String, Vector<String>>();

	/**
	 * Sets an attribute to one value.
	 */
	public void setAttribute(String name, String value) {
		Vector<String> values = new Vector<String>();
		values.add(value);
		attributes.put(name, values);
	}

	/**
	 * Returns the first value of an attribute, or null.
	 */
	public String getAttribute(String name) {
		Vector<String> values = attributes.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	/**
	 * Returns the names of the attributes, in order.
	 */
	public Vector<String> getAttributeNames() {
		return new Vector<String>(attributes.keySet());
	}

	/**
	 * Copies the attributes of another item into this one.
	 *
	 * @param other the item to copy from
	 * @param overwrite whether an attribute this item has takes the other's values; else it keeps its own
	 */
	public void copyFrom(FeedItem other, boolean overwrite) {
		for (Map.Entry<String, Vector<String>> e : other.attributes.entrySet()) {
			if (overwrite || !attributes.containsKey(e.getKey())) {
				attributes.put(e.getKey(), new Vector<String>(e.getValue()));
			}
		}
	}

	/**
	 * Removes the attributes whose names match a wildcard pattern ({@code *} removes all).
	 */
	public void removeAttributes(String pattern) {
		for (String name : new ArrayList<String>(attributes.keySet())) {
			if (StringUtils.matchesPattern(pattern, name)) {
				attributes.remove(name);
			}
		}
	}
}
