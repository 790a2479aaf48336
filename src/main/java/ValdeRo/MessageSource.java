package ValdeRo;

/**
 * A source of message texts, looked up by key.
 */
public interface MessageSource {

	/**
	 * Gets the text of a message.
	 *
	 * @param key the key of the message
	 * @return the text
	 */
	String getText(String key);
}
