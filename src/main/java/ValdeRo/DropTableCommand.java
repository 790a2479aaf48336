package ValdeRo;

/** A DROP TABLE, run on the server. */
public class DropTableCommand extends ServerCommand
{
	public DropTableCommand()
	{
		super("DROP TABLE");
	}
}
