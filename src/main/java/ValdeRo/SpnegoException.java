package ValdeRo;

/**
 * An error of the Kerberos/SPNEGO authentication.
 */
public class SpnegoException extends SqlException {

	/**
	 * Creates the exception.
	 *
	 * @param code the SQL state or code of the error
	 * @param message the message
	 */
	public SpnegoException(String code, String message) {
		super(code, message);
	}

	/**
	 * Creates the exception for an error raised by another exception.
	 */
	public SpnegoException(String code, String message, Throwable cause) {
		super(code, message, cause);
	}
}
