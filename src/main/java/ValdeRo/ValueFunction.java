package ValdeRo;

/**
 * A function that is applied to a value with parameters and gives text (for example the
 * conditional that gives one of two texts).
 */
public interface ValueFunction {

	/**
	 * Applies the function.
	 *
	 * @param value  the value
	 * @param params the parameters
	 * @return the result
	 * @throws SqlException if the parameters are not valid
	 */
	String apply(String value, String[] params) throws SqlException;
}
