package ValdeRo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * An item of a script: a row of attributes by name, in the order they were set, each with one
 * or more values (a name of the form {@code name#2} reads the second value). The type of an
 * attribute stands beside it as the attribute {@code name@type}. The "local" arguments read the
 * item's own attributes, which are all it has.
 */
public class Item {

	private final Map<String, Vector<String>> attrs = new LinkedHashMap<String, Vector<String>>();

	/**
	 * Copies the attributes of an item into a new one.
	 *
	 * @param item the item
	 * @param local whether only its own attributes are copied (they are all it has)
	 */
	public static Item copy(Item item, boolean local) {
		return item.copyMatching("*", local);
	}

	/**
	 * Takes a copy of an item as it stands now, for a reader on another thread.
	 *
	 * @param item the item
	 * @param local whether only its own attributes are taken
	 */
	public static Item snapshot(Item item, boolean local) {
		synchronized (item) {
			return copy(item, local);
		}
	}

	/**
	 * Copies the attributes whose names match a wildcard pattern into a new item.
	 */
	public Item copyMatching(String pattern, boolean local) {
		Item result = new Item();
		for (Object name : findAttrNames(pattern, local)) {
			result.setAttrValues((String) name, getAttrValues((String) name, local));
		}
		return result;
	}

	/**
	 * Returns the value of an attribute at a position (from 1), or null.
	 *
	 * @throws CredentialException where the position is not above 0
	 */
	public String getAttrValue(String name, boolean local, int index) throws CredentialException {
		if (index <= 0) {
			throw new CredentialException("rsb:item", "Attribute value index cannot be 0. Attribute value index start from 1.");
		}
		Vector<String> values = attrs.get(name);
		return values == null || index > values.size() ? null : values.get(index - 1);
	}

	/**
	 * Returns the number of values of an attribute.
	 */
	public int getAttrValueCount(String name, boolean local) throws CredentialException {
		Vector<String> values = attrs.get(name);
		return values == null ? 0 : values.size();
	}

	/**
	 * Returns the first value of an attribute, or null.
	 */
	public String getFirstAttrValue(String name, boolean local) throws CredentialException {
		return getAttrValue(name, local, 1);
	}

	/**
	 * Returns the values of an attribute, or null where it has none.
	 */
	public Vector getAttrValues(String name, boolean local) {
		Vector<String> values = attrs.get(name);
		return values == null ? null : new Vector<String>(values);
	}

	/**
	 * Sets the values of an attribute (null or none removes it).
	 */
	public synchronized void setAttrValues(String name, Vector values) {
		if (values == null || values.isEmpty()) {
			attrs.remove(name);
			return;
		}
		Vector<String> copy = new Vector<String>();
		for (Object v : values) {
			copy.add(v == null ? null : v.toString());
		}
		attrs.put(name, copy);
	}

	/**
	 * Sets an attribute to one value.
	 */
	public synchronized void putAttr(String name, String value) {
		Vector<String> values = new Vector<String>();
		values.add(value);
		attrs.put(name, values);
	}

	/**
	 * Returns the names of the attributes that match a wildcard pattern (null for all).
	 */
	public Vector findAttrNames(String pattern, boolean local) {
		Vector<String> names = new Vector<String>();
		for (String name : attrs.keySet()) {
			if (pattern == null || Wildcard.matches(name, pattern)) {
				names.add(name);
			}
		}
		return names;
	}

	/**
	 * Sets an attribute to one value.
	 */
	public void assignAttr(String name, String value) {
		putAttr(name, value);
	}

	/**
	 * Sets an attribute of this item (not of the items it came from) to one value.
	 */
	public void assignLocalAttr(String name, String value) {
		putAttr(name, value);
	}

	/**
	 * Sets an attribute; tells whether it could.
	 */
	public boolean trySetAttr(String name, String value) {
		try {
			setAttr(name, value);
			return true;
		} catch (CredentialException e) {
			return false;
		}
	}

	/**
	 * Sets an attribute to one value.
	 *
	 * @throws CredentialException where the name is empty
	 */
	public void setAttr(String name, String value) throws CredentialException {
		if (name == null || name.length() == 0) {
			throw new CredentialException("rsb:item", "An attribute name must be given.");
		}
		putAttr(name, value);
	}

	/**
	 * Adds a value to an attribute.
	 *
	 * @throws CredentialException where the name is empty
	 */
	public synchronized void appendAttr(String name, String value) throws CredentialException {
		if (name == null || name.length() == 0) {
			throw new CredentialException("rsb:item", "An attribute name must be given.");
		}
		Vector<String> values = attrs.get(name);
		if (values == null) {
			putAttr(name, value);
		} else {
			values.add(value);
		}
	}

	/**
	 * Returns the type of an attribute (its {@code name@type} attribute), or null.
	 */
	public String getAttrType(String name) {
		Vector<String> values = attrs.get(name + "@type");
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	/**
	 * Removes the attributes whose names match a wildcard pattern ({@code *} removes all).
	 */
	public synchronized void removeAttr(String name) throws CredentialException {
		for (Object n : new ArrayList<Object>(findAttrNames(name, true))) {
			attrs.remove(n);
		}
	}

	/**
	 * Returns the attributes by name, each with its first value.
	 */
	public HashMap getCachedAttrs() {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Vector<String>> e : attrs.entrySet()) {
			map.put(e.getKey(), e.getValue().isEmpty() ? null : e.getValue().get(0));
		}
		return map;
	}

	/**
	 * Returns the first value of an attribute, or null (a row's column value).
	 */
	public String getValue(String name) {
		Vector<String> values = attrs.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	/**
	 * Returns the names of the attributes that match a wildcard pattern, in order (a row's
	 * columns).
	 *
	 * @param pattern the pattern ({@code *} any run of characters, {@code ?} one character)
	 * @param caseSensitive whether the names must match in case too
	 */
	public Vector<String> getColumnNames(String pattern, boolean caseSensitive) {
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
		}
		Pattern p = Pattern.compile(regex.toString(), caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
		Vector<String> names = new Vector<String>();
		for (String name : attrs.keySet()) {
			if (p.matcher(name).matches()) {
				names.add(name);
			}
		}
		return names;
	}

	/**
	 * Copies the attributes of another item into this one.
	 *
	 * @param other the item to copy from
	 * @param overwrite whether an attribute this item has takes the other's values; else it keeps its own
	 */
	public synchronized void copyFrom(Item other, boolean overwrite) {
		for (Map.Entry<String, Vector<String>> e : other.attrs.entrySet()) {
			if (overwrite || !attrs.containsKey(e.getKey())) {
				attrs.put(e.getKey(), new Vector<String>(e.getValue()));
			}
		}
	}

	/**
	 * Removes the attributes whose names match a wildcard pattern ({@code *} removes all).
	 */
	public void removeAttributes(String pattern) {
		removeAttr(pattern);
	}
}
