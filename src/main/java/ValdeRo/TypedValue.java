package ValdeRo;

/**
 * A constant value that a rewriter builds with its type and text, e.g. the format string of a
 * DATE_FORMAT call that stands in for CURRENT_TIME.
 */
public class TypedValue extends LiteralValue {

	/**
	 * Creates a typed value.
	 *
	 * @param type the type of the value; null stands for a string
	 * @param value the text of the value
	 */
	public TypedValue(DataType type, String value) {
		super(type, value);
	}
}
