package ValdeRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Helpers for column metadata: the flag byte of a column, the extra properties of a column
 * (kept as a flat list of names and values: "native type", "int4", "IsRequired", "true", ...)
 * and conversions between the kinds of column descriptions.
 */
public final class ColumnFactory {

	private ColumnFactory() {
	}

	/**
	 * Packs the seven flags of a column in the order that the column constructors take them,
	 * each into the bit that the ColumnSpec getter of that name reads.
	 *
	 * @return the flag byte
	 */
	public static byte toFlags(boolean signed, boolean readOnly, boolean autoIncrement, boolean caseSensitive,
			boolean searchable, boolean currency, boolean writable) {
		int flags = 0;
		if (autoIncrement) {
			flags |= 0x01;
		}
		if (caseSensitive) {
			flags |= 0x02;
		}
		if (searchable) {
			flags |= 0x04;
		}
		if (currency) {
			flags |= 0x08;
		}
		if (writable) {
			flags |= 0x10;
		}
		if (signed) {
			flags |= 0x20;
		}
		if (readOnly) {
			flags |= 0x40;
		}
		return (byte) flags;
	}

	/**
	 * Returns the value of a property in a name/value list (names compare ignoring case), or
	 * null when the list has no such property.
	 */
	public static String getProperty(List<String> properties, String name) {
		if (properties == null || name == null) {
			return null;
		}
		for (int i = 0; i + 1 < properties.size(); i += 2) {
			if (name.equalsIgnoreCase(properties.get(i))) {
				return properties.get(i + 1);
			}
		}
		return null;
	}

	/**
	 * Returns the value of a property in a name/value list (same as getProperty).
	 */
	public static String find(List<String> properties, String name) {
		return getProperty(properties, name);
	}

	/**
	 * Returns the names of the properties in a name/value list (an empty array for none).
	 */
	public static String[] getPropertyNames(List<String> properties) {
		if (properties == null) {
			return new String[0];
		}
		String[] names = new String[properties.size() / 2];
		for (int i = 0; i < names.length; i++) {
			names[i] = properties.get(2 * i);
		}
		return names;
	}

	/**
	 * Returns the names of the properties in a name/value list (same as getPropertyNames).
	 */
	public static String[] toArray(List<String> properties) {
		return getPropertyNames(properties);
	}

	/**
	 * Returns a name/value list with the properties of a list and of a table; a property in both
	 * takes the value of the table. Null when both are null.
	 */
	public static List<String> mergeProperties(List<String> properties, Hashtable<?, ?> more) {
		if (properties == null && more == null) {
			return null;
		}
		List<String> result = properties == null ? new ArrayList<String>() : new ArrayList<String>(properties);
		if (more != null) {
			for (Map.Entry<?, ?> entry : more.entrySet()) {
				String name = String.valueOf(entry.getKey());
				String value = entry.getValue() == null ? null : String.valueOf(entry.getValue());
				int i = 0;
				while (i + 1 < result.size() && !name.equalsIgnoreCase(result.get(i))) {
					i += 2;
				}
				if (i + 1 < result.size()) {
					result.set(i + 1, value);
				}
				else {
					result.add(name);
					result.add(value);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the name/value list of the properties of a column (null when it has none).
	 */
	public static List<String> listProperties(ColumnSpec column) {
		return column.getPropertyList();
	}

	/**
	 * Returns copies of columns.
	 */
	public static ColumnInfo[] copyOf(ColumnInfo[] columns) {
		if (columns == null) {
			return null;
		}
		ColumnInfo[] result = new ColumnInfo[columns.length];
		for (int i = 0; i < columns.length; i++) {
			result[i] = columns[i] == null ? null : (ColumnInfo) columns[i].copy();
		}
		return result;
	}

	/**
	 * Returns the fields of columns: name, table, type, length and scale.
	 */
	public static FieldDescriptor[] createColumns(ColumnSpec[] columns) {
		if (columns == null) {
			return new FieldDescriptor[0];
		}
		FieldDescriptor[] result = new FieldDescriptor[columns.length];
		for (int i = 0; i < columns.length; i++) {
			result[i] = FieldDescriptor.of(columns[i]);
		}
		return result;
	}

	/**
	 * Returns the fields of the columns that a reader describes: each a column description
	 * (ColumnSpec) or already a field.
	 *
	 * @throws IllegalArgumentException for an element that describes no column
	 */
	public static FieldDescriptor[] toFieldDescriptors(List<?> fields) {
		if (fields == null) {
			return new FieldDescriptor[0];
		}
		FieldDescriptor[] result = new FieldDescriptor[fields.size()];
		for (int i = 0; i < result.length; i++) {
			Object field = fields.get(i);
			if (field instanceof FieldDescriptor) {
				result[i] = (FieldDescriptor) field;
			}
			else if (field instanceof ColumnSpec) {
				result[i] = FieldDescriptor.of((ColumnSpec) field);
			}
			else {
				throw new IllegalArgumentException("Not a column description: " + field);
			}
		}
		return result;
	}
}
