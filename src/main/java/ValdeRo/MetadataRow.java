package ValdeRo;

import java.util.Map;

/**
 * A row of a JDBC metadata result (DatabaseMetaData.getColumns, getPrimaryKeys, ...), its values
 * by column label, read as the metadata readers of the JDBC data sources take them. A column the
 * driver does not return reads as null.
 */
public class MetadataRow {

	private final Map<String, Object> values;

	/** Creates the row from its values by upper-case column label. */
	public MetadataRow(Map<String, Object> values) {
		this.values = values;
	}

	/** Returns a value as text, or null. */
	public String getString(String column) {
		Object value = values.get(column.toUpperCase());
		return value == null ? null : value.toString();
	}

	/** Returns a value as text, or the default where it is null. */
	public String getStringOr(String column, String defaultValue) {
		String value = getString(column);
		return value == null ? defaultValue : value;
	}

	/** Returns a value as a number, or the default where it is null or not a number. */
	public int getIntOr(String column, int defaultValue) {
		Object value = values.get(column.toUpperCase());
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		try {
			return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** Returns a value as a number, 0 for null. */
	public int getInt(String column) {
		return getIntOr(column, 0);
	}

	/** Returns a value as a short number, 0 for null. */
	public short getShort(String column) {
		return (short) getIntOr(column, 0);
	}

	/** Returns a value as a boolean: true, yes, 1 (false for null). */
	public boolean getBoolean(String column) {
		Object value = values.get(column.toUpperCase());
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		return StringUtils.toBoolean(value == null ? null : value.toString(), false);
	}
}
