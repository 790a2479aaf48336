package ValdeRo;

/** An EXPLAIN; the reader gives the server's plan of the statement. */
public class ExplainCommand extends ServerCommand
{
	public ExplainCommand()
	{
		super("EXPLAIN");
	}
}
