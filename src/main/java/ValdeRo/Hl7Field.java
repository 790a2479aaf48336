package ValdeRo;

import java.util.Vector;

/**
 * A field of an HL7 segment: its text and the components the component separator splits it
 * into.
 */
class Hl7Field {

	private String value = "";
	private final Vector<String> components = new Vector<String>();
	private char separator = '^';

	public Hl7Field() {
	}

	public Hl7Field(String value, char separator) {
		this.separator = separator;
		setValue(value);
	}

	public String getValue() {
		return value;
	}

	/**
	 * Sets the field's text and splits it into its components.
	 */
	public void setValue(String value) {
		this.value = value == null ? "" : value;
		components.clear();
		if (this.value.length() == 0) {
			return;
		}
		int start = 0;
		for (int i = 0; i <= this.value.length(); i++) {
			if (i == this.value.length() || this.value.charAt(i) == separator) {
				components.add(this.value.substring(start, i));
				start = i + 1;
			}
		}
	}

	public int getComponentCount() {
		return components.size();
	}

	/**
	 * Returns the component at {@code index} (from 0), or "" past the last one.
	 */
	public String getComponent(int index) {
		return index < components.size() ? components.get(index) : "";
	}
}
