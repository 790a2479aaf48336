package ValdeRo;

/**
 * The domains that messages are translated in (see {@link MessageTranslator}).
 */
public final class MessageDomains {

	/** The messages of the driver. */
	public static final String DEFAULT = "default";

	private MessageDomains() {
	}
}
