package ValdeRo;

/**
 * The text of an error for a log ({@link ExceptionUtils#getMessage(Exception)} under the name
 * JSON_MIN uses).
 */
public final class ExceptionText {

	private ExceptionText() {
	}

	/** Returns the message of an error (its class name when it has none). */
	public static String describe(Exception e) {
		return ExceptionUtils.getMessage(e);
	}
}
