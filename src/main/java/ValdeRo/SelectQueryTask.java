package ValdeRo;

/** A SELECT, run on the server with the parameter values; the rows come back in a reader. */
public class SelectQueryTask extends ServerCommand
{
	public SelectQueryTask()
	{
		super("SELECT");
	}
}
