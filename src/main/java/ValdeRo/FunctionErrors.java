package ValdeRo;

/**
 * Creates the errors that SQL functions raise and the texts of their messages.
 */
public final class FunctionErrors {

	private FunctionErrors() {
	}

	/**
	 * Creates the error of a function.
	 *
	 * @param code     the code: "Function", or the name of the function
	 * @param template the message template, with placeholders {0}, {1}, ...
	 * @param args     the arguments of the template
	 * @return the exception, to throw
	 */
	public static SqlException create(String code, String template, Object... args) {
		return ErrorFactory.create(code, template, args);
	}

	/** Same as {@link #create(String, String, Object...)}. */
	public static SqlException a(String code, String template, Object... args) {
		return create(code, template, args);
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

	/** Same as {@link #message(String)}. */
	public static String a(String text) {
		return message(text);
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
}
