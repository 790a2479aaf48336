package ValdeRo;

/**
 * The backend message types that closing a statement waits for (the constants of {@link MessageTag}).
 */
final class ResponseKinds
{
	/** See {@link MessageTag#CLOSE_COMPLETE}. */
	public static final Message CLOSE_COMPLETE = MessageTag.CLOSE_COMPLETE;

	private ResponseKinds()
	{
	}
}
