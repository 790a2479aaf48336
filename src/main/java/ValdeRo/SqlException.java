package ValdeRo;

/**
 * An error raised by the engine, with the code of the part or the server that raised it
 * and a message.
 */
public class SqlException extends RuntimeException {

	private final String code;

	public SqlException(String code, String message) {
		super(message);
		this.code = code;
	}

	public SqlException(String code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	/**
	 * Gets the error code.
	 */
	public String getErrorCode() {
		return code;
	}

	/**
	 * Gets the error code (the name that the exception translator uses).
	 */
	public String h() {
		return code;
	}
}
