package ValdeRo;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.Date;
import java.util.Locale;

/**
 * A statement parameter: its name ("@p1", "1"), its java.sql.Types code (or none, when the
 * server is to tell it), its value and its direction. getConvertedValue() turns the value into
 * the Java class that JDBC uses for the type.
 */
public class ColumnEntry implements Cloneable {

	/** An input parameter. */
	public static final int INPUT = 0;

	/** An output parameter. */
	public static final int OUTPUT = 1;

	/** An input and output parameter. */
	public static final int INPUT_OUTPUT = 2;

	private String name;
	private Integer type;
	private Object value;
	private int direction = INPUT;

	/**
	 * Creates an input parameter of no stated type.
	 *
	 * @param name the parameter name
	 * @param value the value, or null
	 */
	public ColumnEntry(String name, Object value) {
		this.name = name;
		// a literal of the query tree gives its value
		this.value = value instanceof LiteralValue ? ((LiteralValue) value).getObject() : value;
	}

	/**
	 * Creates an input parameter named by a literal of the query tree (a parameter marker gives
	 * its marker text).
	 *
	 * @param name the literal that names the parameter
	 * @param value the value, or null
	 */
	public ColumnEntry(LiteralValue name, Object value) {
		this(String.valueOf(name.getObject()), value);
	}

	/**
	 * Creates an input parameter of a type.
	 *
	 * @param name the parameter name
	 * @param type the java.sql.Types code
	 * @param value the value, or null
	 */
	public ColumnEntry(String name, int type, Object value) {
		this(name, value);
		this.type = Integer.valueOf(type);
	}

	/** Returns the parameter name. */
	public String getName() {
		return name;
	}

	/** Names the parameter (a value given by position takes the name of its marker). */
	public void setName(String name) {
		this.name = name;
	}

	/** Returns the value, as given. */
	public Object getValue() {
		return value;
	}

	/** Sets the value. */
	public void setValue(Object value) {
		this.value = value;
	}

	/** Returns the java.sql.Types code, or null when no type was stated. */
	public Integer getType() {
		return type;
	}

	/** Sets the java.sql.Types code. */
	public void setType(int type) {
		this.type = Integer.valueOf(type);
	}

	/** Returns INPUT, OUTPUT or INPUT_OUTPUT. */
	public int getDirection() {
		return direction;
	}

	/** Sets the direction: INPUT, OUTPUT or INPUT_OUTPUT. */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * Returns the java.sql.Types code of the parameter: the stated one, else the one that the
	 * class of the value implies (Types.NULL for a null value).
	 */
	public int getTypeOid() {
		return type != null ? type.intValue() : typeOf(value);
	}

	/** Returns the java.sql.Types code that the class of a value implies. */
	static int typeOf(Object value) {
		if (value == null) {
			return Types.NULL;
		}
		if (value instanceof String) {
			return Types.VARCHAR;
		}
		if (value instanceof Integer) {
			return Types.INTEGER;
		}
		if (value instanceof Short) {
			return Types.SMALLINT;
		}
		if (value instanceof Byte) {
			return Types.TINYINT;
		}
		if (value instanceof Long) {
			return Types.BIGINT;
		}
		if (value instanceof Float) {
			return Types.REAL;
		}
		if (value instanceof Double) {
			return Types.DOUBLE;
		}
		if (value instanceof BigDecimal || value instanceof BigInteger) {
			return Types.NUMERIC;
		}
		if (value instanceof Boolean) {
			return Types.BOOLEAN;
		}
		if (value instanceof byte[]) {
			return Types.VARBINARY;
		}
		if (value instanceof InputStream) {
			return Types.LONGVARBINARY;
		}
		if (value instanceof TimestampValue) {
			int kind = ((TimestampValue) value).getKind();
			return kind == TimestampValue.KIND_DATE ? Types.DATE : kind == TimestampValue.KIND_TIME ? Types.TIME : Types.TIMESTAMP;
		}
		if (value instanceof java.sql.Date) {
			return Types.DATE;
		}
		if (value instanceof java.sql.Time) {
			return Types.TIME;
		}
		if (value instanceof Date) {
			return Types.TIMESTAMP;
		}
		return Types.OTHER;
	}

	/**
	 * Returns the value converted to the class that JDBC uses for the parameter type: String for
	 * text, Boolean, Short, Integer, Long, Float, Double, BigDecimal for numbers, TimestampValue
	 * (of the right kind) for dates and times, byte[] or a stream for binary data. A null value
	 * stays null; without a type the value is returned as is.
	 *
	 * @throws SqlException when the value cannot be read as the type
	 */
	public Object getConvertedValue() throws SqlException {
		if (value == null || type == null) {
			return value;
		}
		try {
			return convert(value, type.intValue());
		}
		catch (NumberFormatException | ArithmeticException e) {
			throw castError(e);
		}
	}

	private Object convert(Object v, int sqlType) throws SqlException {
		switch (sqlType) {
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.CLOB:
			case Types.NCLOB:
				return v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : v.toString();
			case Types.BIT:
			case Types.BOOLEAN:
				return toBoolean(v);
			case Types.TINYINT:
			case Types.SMALLINT:
				return Short.valueOf(toNumber(v).shortValue());
			case Types.INTEGER:
				return Integer.valueOf(toNumber(v).intValue());
			case Types.BIGINT:
				return Long.valueOf(toNumber(v).longValue());
			case Types.REAL:
				return Float.valueOf(toNumber(v).floatValue());
			case Types.FLOAT:
			case Types.DOUBLE:
				return Double.valueOf(toNumber(v).doubleValue());
			case Types.NUMERIC:
			case Types.DECIMAL:
				return toNumber(v);
			case Types.DATE:
				return toTimestamp(v, TimestampValue.KIND_DATE);
			case Types.TIME:
			case Types.TIME_WITH_TIMEZONE:
				return toTimestamp(v, TimestampValue.KIND_TIME);
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return toTimestamp(v, TimestampValue.KIND_TIMESTAMP);
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB:
				if (v instanceof byte[] || v instanceof InputStream) {
					return v;
				}
				return v.toString().getBytes(StandardCharsets.UTF_8);
			default:
				return v;
		}
	}

	private Boolean toBoolean(Object v) throws SqlException {
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof Number) {
			return Boolean.valueOf(((Number) v).doubleValue() != 0);
		}
		String s = v.toString().trim().toLowerCase(Locale.ROOT);
		if (s.equals("true") || s.equals("t") || s.equals("1") || s.equals("yes") || s.equals("y") || s.equals("on")) {
			return Boolean.TRUE;
		}
		if (s.equals("false") || s.equals("f") || s.equals("0") || s.equals("no") || s.equals("n") || s.equals("off")) {
			return Boolean.FALSE;
		}
		throw castError(null);
	}

	private BigDecimal toNumber(Object v) throws SqlException {
		if (v instanceof BigDecimal) {
			return (BigDecimal) v;
		}
		if (v instanceof BigInteger) {
			return new BigDecimal((BigInteger) v);
		}
		if (v instanceof Double || v instanceof Float) {
			return BigDecimal.valueOf(((Number) v).doubleValue());
		}
		if (v instanceof Number) {
			return BigDecimal.valueOf(((Number) v).longValue());
		}
		if (v instanceof Boolean) {
			return ((Boolean) v).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		if (v instanceof String) {
			return new BigDecimal(((String) v).trim());
		}
		throw castError(null);
	}

	private TimestampValue toTimestamp(Object v, int kind) throws SqlException {
		TimestampValue result;
		if (v instanceof TimestampValue) {
			TimestampValue t = (TimestampValue) v;
			result = new TimestampValue(t.getDate(), t.getTime(), t.getOffset());
		}
		else if (v instanceof Date) {
			result = new TimestampValue((Date) v);
		}
		else if (v instanceof Number) {
			result = new TimestampValue(((Number) v).longValue());
		}
		else {
			result = TimestampValue.parse(v.toString());
		}
		result.setKind(kind);
		return result;
	}

	private SqlException castError(Exception cause) {
		String message = "Cannot convert the value of the parameter '" + name + "' to the type " + type + ".";
		return cause == null ? new SqlException("22018", message) : new SqlException("22018", message, cause);
	}

	/**
	 * Returns a copy of the parameter; the value itself is shared.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
