package ValdeRo;

/**
 * An error of a TLS session: a record that cannot be decoded or protected.
 */
class TlsException extends Exception {

	private static final long serialVersionUID = 1L;

	public TlsException(String message) {
		super(message);
	}

	public TlsException(String message, Throwable cause) {
		super(message, cause);
	}
}
