package ValdeRo;

/**
 * Message types named by the authentication request and the COPY data (the constants of {@link MessageTag} and {@link MessageKinds}).
 */
final class MessageCodes
{
	/** See {@link MessageTag#AUTHENTICATION}. */
	public static final Message RECORD_HEADER = MessageTag.AUTHENTICATION;

	/** See {@link MessageKinds#COPY_DATA}. */
	public static final Message RAW_BYTES = MessageKinds.COPY_DATA;

	private MessageCodes()
	{
	}
}
