package ValdeRo;

/** An UPDATE, run on the server; the reader gives the number of rows changed. */
public class UpdateCommand extends ServerCommand
{
	public UpdateCommand()
	{
		super("UPDATE");
	}
}
