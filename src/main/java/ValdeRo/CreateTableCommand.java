package ValdeRo;

/** A CREATE TABLE, run on the server. */
public class CreateTableCommand extends ServerCommand
{
	public CreateTableCommand()
	{
		super("CREATE TABLE");
	}
}
