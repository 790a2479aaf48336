package ValdeRo;

/**
 * Writes texts: messages from templates whose placeholders {0}, {1}, ... take the arguments
 * (the localised template, see {@link MessageFormatter#message(String, Object...)}), and the
 * text a builder holds.
 */
public class TextFormatter {

	/**
	 * Writes a message: the localised template with its placeholders replaced by the arguments.
	 *
	 * @param template the template, with placeholders {0}, {1}, ...
	 * @param args     the arguments
	 * @return the message
	 */
	public static String format(String template, Object... args) {
		return MessageFormatter.message(template, args);
	}

	/**
	 * Returns the text a builder holds.
	 *
	 * @param buffer the builder, or null
	 * @return its text, or "" for null
	 */
	public String format(StringBuilder buffer) {
		return buffer == null ? "" : buffer.toString();
	}
}
