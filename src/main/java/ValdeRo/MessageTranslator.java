package ValdeRo;

/**
 * Translates messages into another language.
 */
public interface MessageTranslator {

	/**
	 * Translates a message.
	 *
	 * @param domain  the domain of the message (see {@link MessageDomains})
	 * @param message the message (in English)
	 * @return the translation, or the message itself if there is none
	 */
	String translate(String domain, String message);
}
