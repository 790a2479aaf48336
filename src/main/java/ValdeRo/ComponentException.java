package ValdeRo;

/**
 * An error of the network components (HTTP, messaging, property handling): a numeric code and a
 * message. Unchecked, like the other errors of the engine.
 */
public class ComponentException extends RuntimeException {

	private final int code;

	/**
	 * An error with a code and a message.
	 */
	public ComponentException(int code, String message) {
		super(message);
		this.code = code;
	}

	/**
	 * An error with a message and no code (0).
	 */
	public ComponentException(String message) {
		this(0, message);
	}

	/**
	 * Returns the numeric error code, 0 where none was given.
	 */
	public int getCode() {
		return code;
	}
}
