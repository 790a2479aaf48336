package ValdeRo;

/**
 * Ends the session (Terminate) before the socket is closed.
 */
class TerminateMessage extends CommandRequest
{
	public TerminateMessage(PgConnection2 connection)
	{
		super(connection);
	}
}
