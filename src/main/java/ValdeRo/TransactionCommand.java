package ValdeRo;

/** A transaction control statement (BEGIN, COMMIT, ROLLBACK, SAVEPOINT, RELEASE), run on the connection's session. */
public class TransactionCommand extends ServerCommand
{
	public TransactionCommand()
	{
		super("TRANSACTION");
	}
}
