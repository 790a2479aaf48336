package ValdeRo;

/**
 * The frontend message types of an extended query (the constants of {@link MessageKinds}).
 */
final class QueryTag
{
	/** See {@link MessageKinds#PARSE}. */
	public static final Message PARSE = MessageKinds.PARSE;

	/** See {@link MessageKinds#BIND}. */
	public static final Message BIND = MessageKinds.BIND;

	/** See {@link MessageKinds#DESCRIBE}. */
	public static final Message DESCRIBE = MessageKinds.DESCRIBE;

	/** See {@link MessageKinds#EXECUTE}. */
	public static final Message EXECUTE = MessageKinds.EXECUTE;

	/** See {@link MessageKinds#SYNC}. */
	public static final Message SYNC = MessageKinds.SYNC;

	private QueryTag()
	{
	}
}
