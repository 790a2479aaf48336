package ValdeRo;

/** A TRUNCATE, run on the server. */
public class TruncateCommand extends ServerCommand
{
	public TruncateCommand()
	{
		super("TRUNCATE");
	}
}
