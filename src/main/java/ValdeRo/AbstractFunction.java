package ValdeRo;

/**
 * Base of SQL functions (STARTSWITH, SUBSTRING, ...); it is {@link FunctionBase} under the name
 * these subclasses use.
 */
public abstract class AbstractFunction extends FunctionBase {

	/**
	 * Creates a function.
	 *
	 * @param name    the name of the function
	 * @param type    the SQL type (java.sql.Types) of the result
	 * @param minArgs the least number of arguments
	 * @param maxArgs the greatest number of arguments, -1 for any number
	 */
	protected AbstractFunction(String name, int type, int minArgs, int maxArgs) {
		super(name, type, minArgs, maxArgs);
	}
}
