package ValdeRo;

/**
 * An error of the ASN.1, certificate and cryptography components, with a numeric error code.
 */
public class Asn1Exception extends RuntimeException {

	private final int code;

	public Asn1Exception(int code, String message) {
		super(message);
		this.code = code;
	}

	public Asn1Exception(String message) {
		this(0, message);
	}

	public Asn1Exception(Exception cause) {
		super(a(cause), cause);
		this.code = cause instanceof Asn1Exception ? ((Asn1Exception) cause).getErrorCode() : 0;
	}

	public Asn1Exception(Exception cause, int code, String message) {
		super(message, cause);
		this.code = code;
	}

	/**
	 * Gets the numeric error code.
	 */
	public int getErrorCode() {
		return code;
	}

	/**
	 * The message of an exception, or its class name where it has none.
	 */
	public static String a(Exception e) {
		if (e == null) return "";
		String message = e.getMessage();
		return message == null || message.length() == 0 ? e.getClass().getName() : message;
	}
}
