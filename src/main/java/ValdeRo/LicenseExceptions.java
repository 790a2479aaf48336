package ValdeRo;

/**
 * Creates, formats and localises messages and errors (the name that the licence and
 * cache-check code and some metadata code give to the message helpers).
 */
public final class LicenseExceptions {

	/** The name of the error detail that holds the message of an error built without one. */
	public static final String MESSAGE_KEY = ErrorListException.MESSAGE_DETAIL;

	private LicenseExceptions() {
	}

	/**
	 * Localises a message template and replaces its placeholders by the arguments.
	 *
	 * @param template the template in English
	 * @param args     the arguments
	 * @return the message
	 */
	public static String format(String template, Object... args) {
		return MessageFormatter.message(template, args);
	}

	/**
	 * Gets the localised text of a message.
	 *
	 * @param text the message in English
	 * @return the localised message
	 */
	public static String localize(String text) {
		return MessageFormatter.localize(text);
	}

	/**
	 * Gets the localised text of a message.
	 *
	 * @param text the message in English
	 * @return the localised message
	 */
	public static String message(String text) {
		return MessageFormatter.localize(text);
	}

	/**
	 * Creates an error with a localised, formatted message.
	 *
	 * @param code     the code of the error (the name of the part that raises it)
	 * @param template the message template in English
	 * @param args     the arguments
	 * @return the exception
	 */
	public static SqlException create(String code, String template, Object... args) {
		return new SqlException(code, MessageFormatter.message(template, args));
	}
}
