package ValdeRo;

/**
 * An error of the data a source gives (an invalid node of a JSON tree, ...).
 */
public class DataSourceException extends SqlException {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the error.
	 *
	 * @param code    the code of the error
	 * @param message the message
	 */
	public DataSourceException(String code, String message) {
		super(code, message);
	}
}
