package ValdeRo;

import java.io.IOException;

/**
 * An error of the network, stream and encoding components, with a numeric error code.
 */
public class AsnException extends RuntimeException {

	private final int code;

	public AsnException(int code, String message) {
		super(message);
		this.code = code;
	}

	public AsnException(String message) {
		this(0, message);
	}

	public AsnException(Exception cause) {
		super(describe(cause), cause);
		this.code = cause instanceof AsnException ? ((AsnException) cause).getErrorCode() : 0;
	}

	/**
	 * An exception with a cause, an error code and a message.
	 */
	public AsnException(Exception cause, int code, String message) {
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
	 * Describes an exception for a message: its message, or its class name where it has none.
	 */
	public static String describe(Exception e) {
		if (e == null) return "";
		String message = e.getMessage();
		return message == null || message.length() == 0 ? e.getClass().getName() : message;
	}

	public static String describe(IOException e) {
		return describe((Exception) e);
	}
}
