package ValdeRo;

/**
 * A handshake that sends a request of its own (a request code and its data) instead of the
 * startup message, and ends without an answer: the cancel request.
 */
abstract class TypedHandshake extends SaslAuthHandshake
{
	/**
	 * @param connection the connection the request is sent on
	 * @param secure true to negotiate SSL first
	 */
	protected TypedHandshake(PgConnection2 connection, boolean secure)
	{
		super(connection, secure);
	}

	/**
	 * Returns the request code (the place of the protocol version in a startup message).
	 */
	public abstract int getRequestCode();

	/**
	 * Returns the data that follow the code.
	 */
	public abstract byte[] getRequestData();
}
