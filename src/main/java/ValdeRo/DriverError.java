package ValdeRo;

/**
 * An {@link ErrorMessage} made from a code and a message (the name some files give to it);
 * the source follows from the code (see {@link ErrorMessage#sourceOf(int)}).
 */
public class DriverError extends ErrorMessage {

	/**
	 * Creates the error.
	 *
	 * @param code    the error code (see {@link ErrorClasses})
	 * @param message the message
	 */
	public DriverError(int code, String message) {
		super(sourceOf(code), code, message, callerLocation(1));
	}
}
