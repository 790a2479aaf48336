package ValdeRo;

/**
 * The driver of a table that lives on a linked server: a four-part name
 * (server.catalog.schema.table) names it. Its queries run on the connection that the driver's
 * settings are linked to (DriverProperties.getLinkedDriver), which prepares them itself.
 */
public class LinkedTableDriver
{
	private final DatabaseConnection linked;

	/**
	 * Creates the driver.
	 *
	 * @param properties the driver's settings
	 * @param linked the connection they are linked to, or null for that of the settings
	 */
	public LinkedTableDriver(DriverProperties properties, DatabaseConnection linked)
	{
		this.linked = linked != null ? linked : properties.getLinkedDriver();
	}

	/** Tells whether a table lives on a linked server: its name has a server part. */
	public static boolean isLinked(TableName table)
	{
		return table != null && !StringUtils.isEmpty(table.getServer());
	}

	/**
	 * Runs a command on the linked connection: the connection prepares the command's query and
	 * runs it with the parameter values.
	 */
	public Connection2 execute(DatabaseConnection2 command, ColumnList parameters, int mode) throws Exception
	{
		if (linked == null)
			throw ErrorFactory.wrap(new DriverError(393220, "No linked connection runs the table ["
					+ command.getContext().getQuery() + "]"));
		return linked.executeQuery(linked.prepare(command.getContext()), parameters, mode);
	}
}
