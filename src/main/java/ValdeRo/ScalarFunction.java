package ValdeRo;

/**
 * A scalar SQL function: one result for each row it is evaluated on (see {@link FunctionBase}).
 * It may also be evaluated at a numeric point, as a function of its numeric arguments; the
 * objectives that the optimizer minimises are such functions.
 */
public abstract class ScalarFunction extends FunctionBase {

	/** Creates a function that works on text (see {@link FunctionBase#FunctionBase()}). */
	protected ScalarFunction() {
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
	protected ScalarFunction(String name, int type, int minArgs, int maxArgs) {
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
	protected ScalarFunction(FunctionContext context, String name, int type, int minArgs, int maxArgs) {
		super(context, name, type, minArgs, maxArgs);
	}

	/**
	 * Evaluates the function at a point: the coordinates are its arguments, and its result is
	 * taken as a number.
	 *
	 * @param point the values of the arguments
	 * @return the result, NaN where the function gives NULL
	 * @throws Exception if the function cannot be evaluated there
	 */
	public double evaluate(double[] point) throws Exception {
		Object[] args = new Object[point.length];
		for (int i = 0; i < point.length; i++) {
			args[i] = Double.valueOf(point[i]);
		}
		return converter.toDouble(evaluate((RowSource2) null, args), Double.NaN);
	}
}
