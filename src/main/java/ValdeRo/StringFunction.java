package ValdeRo;

/**
 * A SQL function that works on text: it makes its text result from the text of its value and
 * its parameters (see {@link FunctionBase#evaluate(String, String[])}).
 */
public interface StringFunction {

	/**
	 * Evaluates the function on a value with parameters.
	 *
	 * @param value  the value
	 * @param params the parameters
	 * @return the result
	 * @throws SqlException if the arguments are not valid
	 */
	String evaluate(String value, String[] params) throws SqlException;

	/**
	 * Makes the text result of the function (the functions that make a text rather than read
	 * one, as RANDOM_STRING, implement this); by default it is {@link #evaluate(String, String[])}.
	 */
	default String generate(String value, String[] params) throws SqlException {
		return evaluate(value, params);
	}
}
