package ValdeRo;

/**
 * A structured log entry: its level, the module that wrote it and its text; written as
 * "[level] module: text" (see EventLogger.logEntry).
 */
public class LogEntry
{
	private final int level;
	private final String module;
	private final String message;

	/**
	 * Creates an entry.
	 *
	 * @param level the level (0 errors to 5)
	 * @param module the module that writes it
	 * @param message the text
	 */
	public LogEntry(int level, String module, String message)
	{
		this.level = level;
		this.module = module;
		this.message = message;
	}

	@Override
	public String toString()
	{
		return "[" + level + "] " + module + ": " + message;
	}
}
