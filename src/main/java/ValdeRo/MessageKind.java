package ValdeRo;

/**
 * The backend message types that a query run tells apart (the constants of {@link MessageTag}).
 */
final class MessageKind
{
	/** See {@link MessageTag#DATA_ROW}. */
	public static final Message DATA_ROW = MessageTag.DATA_ROW;

	/** See {@link MessageTag#ROW_DESCRIPTION}. */
	public static final Message ROW_DESCRIPTION = MessageTag.ROW_DESCRIPTION;

	/** See {@link MessageTag#PARAMETER_DESCRIPTION}. */
	public static final Message PARAMETER_DESCRIPTION = MessageTag.PARAMETER_DESCRIPTION;

	/** See {@link MessageTag#PARSE_COMPLETE}. */
	public static final Message PARSE_COMPLETE = MessageTag.PARSE_COMPLETE;

	/** See {@link MessageTag#BIND_COMPLETE}. */
	public static final Message BIND_COMPLETE = MessageTag.BIND_COMPLETE;

	/** See {@link MessageTag#NOTICE_RESPONSE}. */
	public static final Message NOTICE_RESPONSE = MessageTag.NOTICE_RESPONSE;

	/** See {@link MessageTag#ERROR_RESPONSE}. */
	public static final Message ERROR_RESPONSE = MessageTag.ERROR_RESPONSE;

	/** See {@link MessageTag#COMMAND_COMPLETE}. */
	public static final Message COMMAND_COMPLETE = MessageTag.COMMAND_COMPLETE;

	/** See {@link MessageTag#NO_DATA}. */
	public static final Message NO_DATA = MessageTag.NO_DATA;

	/** See {@link MessageTag#PORTAL_SUSPENDED}. */
	public static final Message PORTAL_SUSPENDED = MessageTag.PORTAL_SUSPENDED;

	/** See {@link MessageTag#READY_FOR_QUERY}. */
	public static final Message READY_FOR_QUERY = MessageTag.READY_FOR_QUERY;

	private MessageKind()
	{
	}
}
