package ValdeRo;

/**
 * Base of the numeric SQL functions (ACOS, TAN, ...); it is {@link FunctionBase} under the name
 * these subclasses use. {@link #wrapResult(double)} gives their results.
 */
public abstract class NumericFunction extends FunctionBase {

	/** Creates a function that works on text (see {@link FunctionBase#FunctionBase()}). */
	protected NumericFunction() {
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
	protected NumericFunction(String name, int type, int minArgs, int maxArgs) {
		super(name, type, minArgs, maxArgs);
	}
}
