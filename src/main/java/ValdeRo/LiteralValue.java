package ValdeRo;

import java.math.BigDecimal;

/**
 * A constant value of a statement: its type ({@link DataType}) and its text as written (without
 * the quotes of a string). The NULL literal has the type {@link DataType#NULL} and no text.
 */
public class LiteralValue extends Literal {

	private static final LiteralValue NULL = new LiteralValue(DataType.NULL, null);

	private final DataType type;
	private final String value;

	/**
	 * Creates a literal value.
	 *
	 * @param type the type of the value; null stands for a string
	 * @param value the text of the value (a string without its quotes, a number as written)
	 */
	public LiteralValue(DataType type, String value) {
		this.type = type == null ? DataType.STRING : type;
		this.value = this.type == DataType.NULL ? null : value;
	}

	/**
	 * Returns the NULL literal.
	 */
	public static LiteralValue nullValue() {
		return NULL;
	}

	/**
	 * Returns the type of the value.
	 */
	public DataType getDataType() {
		return type;
	}

	/**
	 * Returns the type of the value (as getDataType).
	 */
	public DataType getType() {
		return type;
	}

	/**
	 * Returns the text of the value.
	 *
	 * @param defaultValue the text to return for NULL
	 * @return the text of the value, or defaultValue
	 */
	public String getStringValue(String defaultValue) {
		return value == null ? defaultValue : value;
	}

	/**
	 * Returns the Java value: a String for a string or a date and time, a BigDecimal for a
	 * number, a Boolean for a boolean, null for NULL.
	 */
	public Object getObject() {
		if (value == null) {
			return null;
		}
		if (type == DataType.NUMBER) {
			try {
				return new BigDecimal(value.trim());
			}
			catch (NumberFormatException e) {
				return value;
			}
		}
		if (type == DataType.BOOLEAN) {
			String v = value.trim();
			return Boolean.valueOf(v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("t")
					|| v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on"));
		}
		return value;
	}

	@Override
	public Object getRawValue() {
		return getObject();
	}

	@Override
	public LiteralValue getLiteral() {
		return this;
	}

	@Override
	public boolean isConstant() {
		return true;
	}

	@Override
	public String getText() {
		return value == null ? "NULL" : value;
	}

	/**
	 * Returns the value as a PostgreSQL literal: NULL, a number, TRUE or FALSE, a quoted string,
	 * or a quoted timestamp.
	 */
	@Override
	public String toSql() {
		if (value == null) {
			return "NULL";
		}
		if (type == DataType.NUMBER) {
			return value;
		}
		if (type == DataType.BOOLEAN) {
			return ((Boolean) getObject()).booleanValue() ? "TRUE" : "FALSE";
		}
		String quoted = "'" + value.replace("'", "''") + "'";
		return type == DataType.DATETIME ? "TIMESTAMP " + quoted : quoted;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof LiteralValue)) {
			return false;
		}
		LiteralValue o = (LiteralValue) other;
		return o.type == type && (value == null ? o.value == null : value.equals(o.value));
	}

	@Override
	public int hashCode() {
		return type.hashCode() * 31 + (value == null ? 0 : value.hashCode());
	}
}
