package ValdeRo;

/**
 * The importance of a line that the engine's execution tracer or query log writes
 * (ExecModel, PushdownAccess); {@link #getLevel()} is the log Verbosity (1 to 5) from which
 * the line is written.
 */
public enum LogLevel
{
	/** Something went another way than planned (a slice that failed, an empty result forced). */
	WARNING(2),
	/** What the execution did (a query evaluated, a query pushed). */
	INFO(3),
	/** A step the execution takes (pushing a query on). */
	ACTION(4),
	/** Detail of how a query is executed. */
	COMMENTS(5);

	private final int level;

	LogLevel(int level)
	{
		this.level = level;
	}

	/**
	 * Returns the log Verbosity from which lines of this importance are written.
	 *
	 * @return 2 (WARNING) to 5 (COMMENTS)
	 */
	public int getLevel()
	{
		return level;
	}
}
