package ValdeRo;

/** A CREATE INDEX, run on the server. */
public class CreateIndexCommand extends ServerCommand
{
	public CreateIndexCommand()
	{
		super("CREATE INDEX");
	}
}
