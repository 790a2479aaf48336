package ValdeRo;

public class SqlFunction extends SqlFunctionBase {

	/** Creates a function that works on text (see {@link FunctionBase#FunctionBase()}). */
	public SqlFunction() {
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
	public SqlFunction(String name, int type, int minArgs, int maxArgs) {
		super(name, type, minArgs, maxArgs);
	}

	/**
	 * Creates a function of a function library.
	 *
	 * @param library the library, the context the function looks things up in
	 * @param name    the name of the function
	 * @param type    the SQL type (java.sql.Types) of the result
	 * @param minArgs the least number of arguments
	 * @param maxArgs the greatest number of arguments, -1 for any number
	 */
	public SqlFunction(FunctionLibrary library, String name, int type, int minArgs, int maxArgs) {
		super(library, name, type, minArgs, maxArgs);
	}

}
