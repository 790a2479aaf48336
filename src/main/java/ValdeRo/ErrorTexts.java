package ValdeRo;

/**
 * The text of an error as the front ends send it to their clients.
 */
final class ErrorTexts {

	private ErrorTexts() {
	}

	/**
	 * Returns the message of an error, else the name of its class (an error with no message).
	 *
	 * @param e the error
	 */
	static String getMessage(Exception e) {
		String message = e.getMessage();
		return message == null || message.isEmpty() ? e.getClass().getSimpleName() : message;
	}
}
