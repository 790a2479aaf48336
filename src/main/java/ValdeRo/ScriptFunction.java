package ValdeRo;

/**
 * A function of the scripts that works on text (IF, LOWER, TAN, ...): it takes a value and
 * parameters and gives text.
 */
public interface ScriptFunction {

	/**
	 * Evaluates the function.
	 *
	 * @param value  the value
	 * @param params the parameters
	 * @return the result
	 * @throws SqlException if the parameters are not valid
	 */
	String evaluate(String value, String[] params) throws SqlException;
}
