package ValdeRo;

/**
 * The arithmetic operators of SQL, as the text that an {@link OperatorArgs} holds.
 */
final class ArithmeticOperator {

	/** Addition. */
	static final String PLUS = "+";

	/** Subtraction. */
	static final String MINUS = "-";

	/** Multiplication. */
	static final String MULTIPLY = "*";

	/** Division. */
	static final String DIVIDE = "/";

	/** Remainder. */
	static final String MODULO = "%";

	private ArithmeticOperator() {
	}
}
