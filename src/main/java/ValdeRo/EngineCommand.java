package ValdeRo;

/**
 * A command for the server of a {@link CommandCryptoEngine}: a line of text, or the start of a
 * session (its number and three arguments, written as one line separated by spaces).
 */
class EngineCommand
{
	private final String line;

	EngineCommand(String line)
	{
		this.line = line;
	}

	EngineCommand(int session, String first, String second, String third)
	{
		this.line = session + " " + first + " " + second + " " + third;
	}

	/** Returns the line sent to the server. */
	String toLine()
	{
		return line;
	}
}
