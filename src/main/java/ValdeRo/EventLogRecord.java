package ValdeRo;

/**
 * An event log record: an entry whose text is a message with {0}, {1}... placeholders filled
 * with its arguments (see EventLogger.logRecord).
 */
public class EventLogRecord extends LogEntry
{
	/**
	 * Creates a record.
	 *
	 * @param type the event type (its level)
	 * @param source the part that raised the event
	 * @param message the message, with placeholders
	 * @param arguments the arguments, or null
	 */
	public EventLogRecord(int type, String source, String message, String[] arguments)
	{
		super(type, source, arguments == null ? message : StringUtils.format(message, arguments));
	}
}
