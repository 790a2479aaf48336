package ValdeRo;

/**
 * The base of the statements that PostgreSQL runs as they are written (DDL, UPDATE, SHOW,
 * EXPLAIN, CALL, SET...): the statement is prepared on the server and run with the parameter
 * values through AbstractTask's default steps; its kind is recorded for the usage report.
 */
public abstract class ServerCommand extends AbstractTask
{
	/** The kind of the statement as the usage report names it (e.g. "CREATE TABLE"). */
	private final String kind;

	/**
	 * @param kind the kind of the statement as the usage report names it
	 */
	protected ServerCommand(String kind)
	{
		this.kind = kind;
	}

	/** Returns the kind of the statement (e.g. "CREATE TABLE"). */
	public String getKind()
	{
		return kind;
	}

	@Override
	public void ai_() throws Exception
	{
		super.ai_();
		if (r)
			a(1, kind);
	}
}
