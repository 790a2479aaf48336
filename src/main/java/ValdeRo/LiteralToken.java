package ValdeRo;

/**
 * A literal value of the SQL tree under the name the pushdown rewriters give it: a typed value
 * written as text (a number, a string, a date), as {@link LiteralValue} holds it.
 */
public class LiteralToken extends LiteralValue {

	/**
	 * Creates a literal value.
	 *
	 * @param type the type of the value; null stands for a string
	 * @param value the text of the value
	 */
	public LiteralToken(DataType type, String value) {
		super(type, value);
	}
}
