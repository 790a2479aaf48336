package ValdeRo;

import java.util.Vector;

/**
 * An attribute: a type and its values. A script element attribute has a name and one value;
 * a CMS attribute (of a SignerInfo) has an OID as its type, in {@code a.d}, and a SET of values,
 * added with {@code b.a(value)}.
 */
class Attribute {

	/**
	 * The type of an attribute: its name or OID.
	 */
	public static class AttributeType {
		/** The name or dotted OID. */
		public String d = "";
	}

	/**
	 * The values of an attribute, in the order they were added.
	 */
	public static class AttributeValues {
		/** The values. */
		public final Vector<Object> items = new Vector<Object>();

		/** Adds a value. */
		public void a(Object value) {
			items.add(value);
		}
	}

	/** The type. */
	public AttributeType a = new AttributeType();
	/** The values. */
	public AttributeValues b = new AttributeValues();

	/**
	 * An attribute with no type and no value yet.
	 */
	public Attribute() {
	}

	/**
	 * An attribute with a name and one value, as written in a script element.
	 */
	public Attribute(String name, String value) {
		a.d = name;
		b.a(value);
	}

	/**
	 * Returns the name (type) of the attribute.
	 */
	public String getName() {
		return a.d;
	}

	/**
	 * Returns the first value as a string, or "" where there is none.
	 */
	public String getValue() {
		return b.items.isEmpty() ? "" : String.valueOf(b.items.get(0));
	}
}
