package ValdeRo;

/**
 * The transaction a metadata connection opens around a run of its own scripts (the schema files
 * it generates): the first begin opens it on the connection, the matching end commits it.
 */
public class ScriptTransaction
{
	private final DataSession connection;
	private int depth;

	public ScriptTransaction(DataSession connection)
	{
		this.connection = connection;
	}

	/** Tells whether the transaction is open; null when there is no connection to open it on. */
	public Boolean isActive()
	{
		return connection == null ? null : Boolean.valueOf(depth > 0);
	}

	/** Opens the transaction, or enters it again when it is open. */
	public void begin() throws Exception
	{
		if (depth++ == 0)
			connection.beginTransaction();
	}

	/** Leaves the transaction; the last end commits it. */
	public void end() throws Exception
	{
		if (depth > 0 && --depth == 0)
			connection.commit();
	}
}
