package ValdeRo;

/**
 * Base of SQL functions (the JSON, regular expression and text encoding functions, and the text
 * functions such as IF); it is {@link FunctionBase} under the name these subclasses use.
 */
public abstract class BaseFunction extends FunctionBase {

	/** Creates a function that works on text (see {@link FunctionBase#FunctionBase()}). */
	protected BaseFunction() {
		super();
	}

	/**
	 * Creates a function.
	 *
	 * @param name    the name of the function
	 * @param type    the SQL type (java.sql.Types) of the result
	 * @param minArgs the least number of arguments
	 * @param maxArgs the greatest number of arguments, -1 for any number
	 */
	protected BaseFunction(String name, int type, int minArgs, int maxArgs) {
		super(name, type, minArgs, maxArgs);
	}
}
