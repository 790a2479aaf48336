package ValdeRo;

/** A statement that sets or resets a setting of the session (SET, RESET, DISCARD), run on the connection's session. */
public class SessionCommand extends ServerCommand
{
	public SessionCommand()
	{
		super("SESSION");
	}
}
