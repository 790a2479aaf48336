package ValdeRo;

/**
 * Base of built-in SQL functions (QUARTER, LAST_WEEK, SYSDATETIME, XML_ESCAPE, ...); it is
 * {@link FunctionBase} under the name these subclasses use, with the short names some of them
 * call.
 */
public abstract class BuiltinFunction extends FunctionBase {

	/**
	 * Creates a function.
	 *
	 * @param name    the name of the function
	 * @param type    the SQL type (java.sql.Types) of the result
	 * @param minArgs the least number of arguments
	 * @param maxArgs the greatest number of arguments, -1 for any number
	 */
	protected BuiltinFunction(String name, int type, int minArgs, int maxArgs) {
		super(name, type, minArgs, maxArgs);
	}

	/** Checks the number of arguments (same as {@link #checkArguments(Object[])}). */
	protected void b(Object[] args) throws SqlException {
		checkArguments(args);
	}

	/** Tells whether an argument is SQL NULL (same as {@link #isNull(Object)}). */
	protected boolean a(Object value) {
		return isNull(value);
	}
}
