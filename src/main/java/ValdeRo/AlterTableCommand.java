package ValdeRo;

/** An ALTER TABLE, run on the server. */
public class AlterTableCommand extends ServerCommand
{
	public AlterTableCommand()
	{
		super("ALTER TABLE");
	}
}
