package ValdeRo;

/**
 * The types of the messages the driver sends (protocol 3.0), each with its type byte. The other
 * tables of frontend types (QueryTag, FrontendMessageTypes, MessageCodes) hold these same
 * constants under the names their files use.
 */
final class MessageKinds
{
	private static final class Kind extends Message
	{
		Kind(char code)
		{
			super((byte) code);
		}
	}

	/** A step of a flow that sends nothing ('0'). */
	public static final Message NO_OP = new Kind('0');

	/** The startup message: it has no type byte. */
	public static final Message STARTUP = MessageTypes.STARTUP;

	/** Query ('Q'): a simple query. */
	public static final Message QUERY = new Kind('Q');

	/** Parse ('P'): prepares a statement. */
	public static final Message PARSE = new Kind('P');

	/** Bind ('B'): binds parameter values to a statement, making a portal. */
	public static final Message BIND = new Kind('B');

	/** Describe ('D'): asks for the parameters and columns of a statement or a portal. */
	public static final Message DESCRIBE = new Kind('D');

	/** Execute ('E'): runs a portal. */
	public static final Message EXECUTE = new Kind('E');

	/** Sync ('S'): ends an extended query; the server answers ReadyForQuery. */
	public static final Message SYNC = new Kind('S');

	/** Flush ('H'): asks the server to send what it has. */
	public static final Message FLUSH = new Kind('H');

	/** Close ('C'): closes a statement or a portal. */
	public static final Message CLOSE = new Kind('C');

	/** PasswordMessage, SASLInitialResponse, SASLResponse, GSSResponse ('p'). */
	public static final Message PASSWORD = new Kind('p');

	/** CopyData ('d'). */
	public static final Message COPY_DATA = new Kind('d');

	/** CopyDone ('c'). */
	public static final Message COPY_DONE = new Kind('c');

	/** CopyFail ('f'). */
	public static final Message COPY_FAIL = new Kind('f');

	/** Terminate ('X'): ends the session. */
	public static final Message TERMINATE = new Kind('X');

	private MessageKinds()
	{
	}
}
