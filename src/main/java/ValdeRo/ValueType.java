package ValdeRo;

/**
 * The category of the value an expression gives, as far as the rewriters need to know it.
 */
public enum ValueType {

	/** The category is not known (a column, a parameter, a name). */
	UNKNOWN,

	/** A character string. */
	STRING,

	/** A number. */
	NUMBER,

	/** A truth value. */
	BOOLEAN,

	/** A date, a time or a timestamp. */
	DATETIME,

	/** Binary data. */
	BINARY;

	/**
	 * Returns the category of an expression that does not know its own: UNKNOWN.
	 */
	public static ValueType defaultType() {
		return UNKNOWN;
	}
}
