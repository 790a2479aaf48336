package ValdeRo;

/**
 * The types of the PostgreSQL protocol messages, each with its type byte.
 */
final class MessageTypes {

	/**
	 * A message type identified by its type byte.
	 */
	private static final class Type extends Message {
		Type(byte code) {
			super(code);
		}
	}

	/** StartupMessage: sent without a type byte. */
	public static final Message STARTUP = new Type((byte) 0);

	/** The one-byte answer ('S' or 'N') to an SSLRequest. */
	public static final Message SslResponse = new Type((byte) 1);

	/** ErrorResponse ('E'). */
	public static final Message ERROR_RESPONSE = new Type((byte) 'E');

	/** RowDescription ('T'). */
	public static final Message ROW_DESCRIPTION = new Type((byte) 'T');

	/**
	 * CopyInResponse ('G'): the overall copy format and the format code of each column.
	 */
	public static final Message CODEC = new Type((byte) 'G');

	private MessageTypes() {
	}
}
