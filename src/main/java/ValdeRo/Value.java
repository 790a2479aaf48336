package ValdeRo;

/**
 * A value that an aggregate collects: the Java value and its kind (see {@link Types.Kind}).
 */
public class Value {

	private final Object value;
	private final Types.Kind kind;

	/**
	 * Creates a value; its kind follows its Java type.
	 *
	 * @param value the value, null for NULL
	 */
	public Value(Object value) {
		this.value = value;
		this.kind = Types.Kind.of(value);
	}

	/** Tells whether the value is NULL. */
	public boolean isNull() {
		return value == null;
	}

	/** Returns the code of the kind of the value (see {@link Types.Kind#getCode()}). */
	public int getKind() {
		return kind.getCode();
	}

	/** Returns the Java value, null for NULL. */
	public Object getValue() {
		return value;
	}
}
