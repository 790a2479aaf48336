package ValdeRo;

/**
 * Base of SQL functions (STRING_COMPARE, ...); it is {@link FunctionBase} under the name these
 * subclasses use.
 */
public abstract class FunctionDefinition extends FunctionBase {

	/** Creates a function that works on text (see {@link FunctionBase#FunctionBase()}). */
	protected FunctionDefinition() {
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
	protected FunctionDefinition(String name, int type, int minArgs, int maxArgs) {
		super(name, type, minArgs, maxArgs);
	}
}
