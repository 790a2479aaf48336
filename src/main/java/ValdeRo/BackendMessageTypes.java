package ValdeRo;

/**
 * The backend message types that a COPY ... FROM STDIN waits for (the constants of {@link MessageTag}).
 */
final class BackendMessageTypes
{
	/** See {@link MessageTag#COPY_IN_RESPONSE}. */
	public static final Message COPY_IN_RESPONSE = MessageTag.COPY_IN_RESPONSE;

	private BackendMessageTypes()
	{
	}
}
