package ValdeRo;

/** A CREATE VIEW (also TEMP or MATERIALIZED), run on the server. */
public class CreateViewCommand extends ServerCommand
{
	public CreateViewCommand()
	{
		super("CREATE VIEW");
	}
}
