package ValdeRo;

import java.util.Vector;

/**
 * A segment of an HL7 message: its name (MSH, PID...) and its fields, field 0 being the first
 * after the name.
 */
class Hl7Segment {

	private String name = "";
	private char componentSeparator = '^';
	private final Vector<Hl7Field> fields = new Vector<Hl7Field>();
	private SegmentDefinition definition;
	private final Vector<SegmentDefinition> definitions = new Vector<SegmentDefinition>();

	public Hl7Segment() {
	}

	public Hl7Segment(String name, char componentSeparator) {
		this.name = name;
		this.componentSeparator = componentSeparator;
	}

	public String getName() {
		return name;
	}

	/**
	 * Names the segment by its type.
	 */
	public void setTypeName(String name) {
		this.name = name;
	}

	public int getFieldCount() {
		return fields.size();
	}

	/**
	 * Returns the field at {@code index}; fields past the last are added, empty.
	 */
	public Hl7Field getField(int index) {
		while (fields.size() <= index) {
			fields.add(new Hl7Field("", componentSeparator));
		}
		return fields.get(index);
	}

	/**
	 * Returns the text of the field at {@code index}, or "" past the last field.
	 */
	public String getFieldValue(int index) {
		return index < fields.size() ? fields.get(index).getValue() : "";
	}

	/**
	 * Appends a field.
	 */
	public void addField(String value) {
		fields.add(new Hl7Field(value, componentSeparator));
	}

	public String getString(int index) {
		return getFieldValue(index);
	}

	public void setString(int index, String value) {
		getField(index).setValue(value);
	}

	public void setInt(int index, int value) {
		setString(index, String.valueOf(value));
	}

	public SegmentDefinition getDefinition() {
		return definition;
	}

	/**
	 * Sets the definition the segment follows.
	 */
	public void setDefinition(SegmentDefinition def) {
		this.definition = def;
		if (def != null && name.length() == 0) {
			name = def.getSegmentName();
		}
	}

	/**
	 * Sets the definition the segment follows (see {@link #setDefinition}).
	 */
	public void setTypeDefinition(SegmentDefinition def) {
		setDefinition(def);
	}

	/**
	 * Adds a definition of a segment that closes the one this segment opens (a batch or file
	 * trailer).
	 */
	public void addDefinition(SegmentDefinition def) {
		definitions.add(def);
	}

	public Vector<SegmentDefinition> getDefinitions() {
		return definitions;
	}
}
