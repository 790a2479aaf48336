package ValdeRo;

/** A SHOW of a setting of the server; the reader gives its value. */
public class ShowCommand extends ServerCommand
{
	public ShowCommand()
	{
		super("SHOW");
	}
}
