package ValdeRo;

/**
 * The settings of a query that the driver evaluates itself (see LocalEvaluator): the values it
 * overrides for itself, such as SourceResolvesFunctions=Disable (its functions are not sent to
 * the data source), laid over the settings of an enclosing query and then those of the
 * connection, with the columns of the rows it reads.
 */
public class LocalSettings extends QueryOptions
{
	private final ConnectionProperties connection;

	/**
	 * Creates the settings of a query.
	 *
	 * @param connection the connection the query runs on
	 * @param parent the settings of the enclosing query, or null
	 * @param columns the columns of the rows the query reads
	 */
	public LocalSettings(ConnectionProperties connection, QueryOptions parent, ColumnSpec[] columns)
	{
		super(connection, parent, columns);
		this.connection = connection;
	}

	/**
	 * Sets a value for this query; a null value removes it.
	 */
	public void set(ConfigKey key, String value)
	{
		setOption(key, value);
	}

	/**
	 * Returns a value: this query's, else the enclosing query's, else the connection's, else null.
	 */
	public String get(ConfigKey key)
	{
		String value = getOption(key);
		if (value == null && connection != null)
		{
			value = connection.getString(key);
		}
		return value;
	}

	/**
	 * Tells whether the functions of the query may be sent to the data source: the value of
	 * SourceResolvesFunctions is not Disable.
	 */
	public boolean sourceResolvesFunctions()
	{
		String value = get(ConfigKey.SourceResolvesFunctions);
		return value == null || !value.trim().equalsIgnoreCase("Disable");
	}
}
