package ValdeRo;

import java.util.ArrayList;

/**
 * A value that a dialect reads or writes field by field (a segment of a message): its fields by
 * position, each kept as text, and its type, given as a definition or by name.
 */
public class ValueInfo {

	private final ArrayList<String> fields = new ArrayList<String>();

	private TypeDefinition typeDefinition;

	private String typeName;

	/**
	 * Returns the field at a position, or null when the value has no such field.
	 *
	 * @param index the position of the field, from 0
	 */
	public String getString(int index) {
		return index >= 0 && index < fields.size() ? fields.get(index) : null;
	}

	/**
	 * Sets the field at a position, adding empty fields before it as needed.
	 *
	 * @param index the position of the field, from 0
	 * @param value the text of the field
	 */
	public void setString(int index, String value) {
		while (fields.size() <= index) {
			fields.add(null);
		}
		fields.set(index, value);
	}

	/**
	 * Sets the field at a position to a number.
	 *
	 * @param index the position of the field, from 0
	 * @param value the number
	 */
	public void setInt(int index, int value) {
		setString(index, String.valueOf(value));
	}

	/**
	 * Sets the type of the value; its name follows the definition's.
	 *
	 * @param definition the type
	 */
	public void setTypeDefinition(TypeDefinition definition) {
		this.typeDefinition = definition;
		this.typeName = definition == null ? null : definition.getName();
	}

	/**
	 * Sets the type of the value by name (when no definition of it is known).
	 *
	 * @param name the name of the type
	 */
	public void setTypeName(String name) {
		this.typeName = name;
		if (typeDefinition != null && !NameComparer.areEqual(typeDefinition.getName(), name)) {
			typeDefinition = null;
		}
	}

	/** Returns the type of the value, or null when it is known by name only. */
	public TypeDefinition getTypeDefinition() {
		return typeDefinition;
	}

	/** Returns the name of the type of the value. */
	public String getTypeName() {
		return typeName;
	}
}
