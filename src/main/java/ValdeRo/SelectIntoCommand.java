package ValdeRo;

/** A SELECT INTO, which PostgreSQL runs as a CREATE TABLE AS: the new table gets the rows. */
public class SelectIntoCommand extends ServerCommand
{
	public SelectIntoCommand()
	{
		super("SELECT INTO");
	}
}
