package ValdeRo;

/**
 * The request that ends the session (Terminate): {@link FallbackCursorFactory} runs it with a
 * {@link TerminateSessionCommand}.
 */
class CommandRequest extends AbstractResult
{
	/**
	 * @param connection the connection whose session ends
	 */
	public CommandRequest(PgConnection2 connection)
	{
		super(MessageType.Terminate, false, true, connection, null);
	}
}
