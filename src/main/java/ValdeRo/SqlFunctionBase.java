package ValdeRo;

/**
 * Base of SQL functions (ROUND, REPLACE, SOUNDEX, STRING_SPLIT, ...); it is {@link FunctionBase}
 * under the name these subclasses use.
 */
public abstract class SqlFunctionBase extends FunctionBase {

	/** Creates a function that works on text (see {@link FunctionBase#FunctionBase()}). */
	protected SqlFunctionBase() {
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
	protected SqlFunctionBase(String name, int type, int minArgs, int maxArgs) {
		super(name, type, minArgs, maxArgs);
	}

	/**
	 * Creates a function that looks things up in a context.
	 *
	 * @param context the context, or null
	 * @param name    the name of the function
	 * @param type    the SQL type (java.sql.Types) of the result
	 * @param minArgs the least number of arguments
	 * @param maxArgs the greatest number of arguments, -1 for any number
	 */
	protected SqlFunctionBase(FunctionContext context, String name, int type, int minArgs, int maxArgs) {
		super(context, name, type, minArgs, maxArgs);
	}
}
