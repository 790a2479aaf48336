package ValdeRo;

/**
 * An unchecked error of the connection components: carries the code and message of the
 * {@link AsnException} or {@link Asn1Exception} that it wraps.
 */
public class SqlConnectionException extends RuntimeException {

	private final int code;

	public SqlConnectionException(AsnException cause) {
		super(cause.getMessage(), cause);
		this.code = cause.getErrorCode();
	}

	public SqlConnectionException(Asn1Exception cause) {
		super(cause.getMessage(), cause);
		this.code = cause.getErrorCode();
	}

	public SqlConnectionException(String message, SqlConnectionException cause) {
		super(message, cause);
		this.code = cause.getErrorCode();
	}

	/**
	 * Gets the numeric error code.
	 */
	public int getErrorCode() {
		return code;
	}

	/**
	 * Gets the numeric error code.
	 */
	public int getCode() {
		return code;
	}
}
