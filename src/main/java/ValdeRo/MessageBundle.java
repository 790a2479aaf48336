package ValdeRo;

/**
 * A set of message templates, looked up by key.
 */
public interface MessageBundle {

	/**
	 * Gets the template of a message.
	 *
	 * @param key the key of the message
	 * @return the template, or {@code null} if the bundle has none for the key
	 */
	String getTemplate(String key);
}
