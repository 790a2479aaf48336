package ValdeRo;

/**
 * The frontend message types that authentication and COPY send (the constants of {@link MessageKinds}).
 */
final class FrontendMessageTypes
{
	/** See {@link MessageKinds#PASSWORD}. */
	public static final Message AUTH_RESPONSE = MessageKinds.PASSWORD;

	/** See {@link MessageKinds#COPY_DONE}. */
	public static final Message COPY_DONE = MessageKinds.COPY_DONE;

	private FrontendMessageTypes()
	{
	}
}
