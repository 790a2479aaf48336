package ValdeRo;

/**
 * Builds log and error messages from templates with {0}, {1} ... placeholders.
 */
public final class MessageUtils {

	private MessageUtils() {
	}

	/**
	 * Replaces the placeholders {0}, {1} ... of the template by the arguments.
	 */
	public static String format(String template, Object[] args) {
		return MessageFormatter.format(template, args);
	}
}
