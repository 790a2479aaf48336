package ValdeRo;

/**
 * The types of the messages the server sends (protocol 3.0), each with its type byte. The other
 * tables of backend types (MessageKind, MessageCategory, ResponseKinds, BackendMessageTypes) hold
 * these same constants under the names their files use.
 */
final class MessageTag
{
	private static final class Tag extends Message
	{
		Tag(char code)
		{
			super((byte) code);
		}
	}

	/** Authentication ('R'): a request of the server for a password or a SASL step, or AuthenticationOk. */
	public static final Message AUTHENTICATION = new Tag('R');

	/** BackendKeyData ('K'): the process id and the secret key that cancel a query. */
	public static final Message BACKEND_KEY_DATA = new Tag('K');

	/** ParameterStatus ('S'): a run-time parameter of the server and its value. */
	public static final Message PARAMETER_STATUS = new Tag('S');

	/** DataRow ('D'): the values of one row. */
	public static final Message DATA_ROW = new Tag('D');

	/** RowDescription ('T'): the columns of the rows that follow. */
	public static final Message ROW_DESCRIPTION = MessageTypes.ROW_DESCRIPTION;

	/** CommandComplete ('C'): the command tag of a finished command. */
	public static final Message COMMAND_COMPLETE = new Tag('C');

	/** ReadyForQuery ('Z'): the server waits for a new query; it tells the transaction state. */
	public static final Message READY_FOR_QUERY = new Tag('Z');

	/** ParseComplete ('1'). */
	public static final Message PARSE_COMPLETE = new Tag('1');

	/** BindComplete ('2'). */
	public static final Message BIND_COMPLETE = new Tag('2');

	/** CloseComplete ('3'). */
	public static final Message CLOSE_COMPLETE = new Tag('3');

	/** NoData ('n'): the statement or portal returns no rows. */
	public static final Message NO_DATA = new Tag('n');

	/** ErrorResponse ('E'). */
	public static final Message ERROR_RESPONSE = MessageTypes.ERROR_RESPONSE;

	/** NoticeResponse ('N'). */
	public static final Message NOTICE_RESPONSE = new Tag('N');

	/** EmptyQueryResponse ('I'): the query string was empty. */
	public static final Message EMPTY_QUERY_RESPONSE = new Tag('I');

	/** ParameterDescription ('t'): the types of the parameters of a statement. */
	public static final Message PARAMETER_DESCRIPTION = new Tag('t');

	/** PortalSuspended ('s'): an Execute reached its row limit. */
	public static final Message PORTAL_SUSPENDED = new Tag('s');

	/** NotificationResponse ('A'): a NOTIFY message. */
	public static final Message NOTIFICATION_RESPONSE = new Tag('A');

	/** CopyInResponse ('G'): the server waits for the data of a COPY ... FROM STDIN. */
	public static final Message COPY_RESPONSE = MessageTypes.CODEC;

	/** CopyInResponse ('G'). */
	public static final Message COPY_IN_RESPONSE = COPY_RESPONSE;

	/** The one-byte answer to an SSLRequest. */
	public static final Message SSL_RESPONSE = MessageTypes.SslResponse;

	/** NoticeResponse ('N'). */
	public static final Message NOTICE = NOTICE_RESPONSE;

	/** ErrorResponse ('E'). */
	public static final Message ERROR = ERROR_RESPONSE;

	/** DataRow ('D'). */
	public static final Message DATA = DATA_ROW;

	private MessageTag()
	{
	}
}
