package ValdeRo;

/**
 * A function that extracts a field of a text (for example one part of a text split on a
 * separator).
 */
public interface StringResultFunction {

	/**
	 * Extracts the field.
	 *
	 * @param value  the text
	 * @param params the parameters that tell which field
	 * @return the field, or empty text if there is none
	 * @throws SqlException if the parameters are not valid
	 */
	String extractField(String value, String[] params) throws SqlException;
}
