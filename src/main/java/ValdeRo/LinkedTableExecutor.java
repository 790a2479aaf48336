package ValdeRo;

/**
 * Runs a command directly on the driver of a linked table, past the engine: the call of a table
 * function whose table lives on a linked server (see PushdownAccess). The command is the linked
 * source's own SQL and takes the driver's Timeout (seconds).
 */
public class LinkedTableExecutor
{
	private final DriverProperties properties;
	private final LinkedTableDriver target;

	/**
	 * Creates the executor.
	 *
	 * @param properties the driver's settings
	 * @param target the driver of the linked table
	 */
	public LinkedTableExecutor(DriverProperties properties, LinkedTableDriver target)
	{
		this.properties = properties;
		this.target = target;
	}

	/** Runs the command on the linked table's driver. */
	public Connection2 execute(DatabaseConnection2 command, ColumnList parameters, int mode) throws Exception
	{
		command.setPassThrough(true);
		int timeout = StringUtils.parseInt(properties.getProperty("Timeout"), 0);
		if (timeout > 0)
			command.setTimeout(timeout);
		return target.execute(command, parameters, mode);
	}
}
