package ValdeRo;

/**
 * The localised messages of the driver: looks a message up in the language of the
 * default locale and fills in its placeholders (see {@link MessageFormatter}).
 */
public final class Messages {

	private Messages() {
	}

	/**
	 * Gets the localised text of a message.
	 *
	 * @param text the message in English
	 * @return the localised message
	 */
	public static String get(String text) {
		return MessageFormatter.localize(text);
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
	 * Creates an error with a localised, formatted message.
	 *
	 * @param code     the code of the error (the name of the part that raises it)
	 * @param template the message template in English
	 * @param args     the arguments
	 * @return the exception
	 */
	public static CredentialException exception(String code, String template, Object... args) {
		return new CredentialException(code, MessageFormatter.message(template, args));
	}
}
