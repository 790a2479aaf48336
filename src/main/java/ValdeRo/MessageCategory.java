package ValdeRo;

/**
 * The backend message types that the handshake tells apart (the constants of {@link MessageTag}).
 */
final class MessageCategory
{
	/** See {@link MessageTag#AUTHENTICATION}. */
	public static final Message AUTHENTICATION = MessageTag.AUTHENTICATION;

	/** See {@link MessageTag#BACKEND_KEY_DATA}. */
	public static final Message BACKEND_KEY_DATA = MessageTag.BACKEND_KEY_DATA;

	/** See {@link MessageTag#PARAMETER_STATUS}. */
	public static final Message PARAMETER_STATUS = MessageTag.PARAMETER_STATUS;

	/** See {@link MessageTag#NO_DATA}. */
	public static final Message NO_DATA = MessageTag.NO_DATA;

	/** See {@link MessageTag#READY_FOR_QUERY}. */
	public static final Message READY_FOR_QUERY = MessageTag.READY_FOR_QUERY;

	private MessageCategory()
	{
	}
}
