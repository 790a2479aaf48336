package ValdeRo;

/**
 * The record source that a {@link LazyConnectionProvider} makes once, on first use: it reads the
 * rows a statement targets as {@link QueryRecordSource} does, through the connection settings it
 * was made with, else through those of the statement's connection.
 */
class RecordConnection extends QueryRecordSource
{
	private final ConfigHolder config;
	private final NamedHandlerRegistry handlers;
	private final ConnectionProperties settings;
	private final Credentials credentials;

	/**
	 * @param config the settings of the metadata queries
	 * @param handlers the handlers registered on the connection
	 * @param settings the connection settings to read through, or null for the statement's own
	 * @param credentials the login
	 */
	RecordConnection(ConfigHolder config, NamedHandlerRegistry handlers, ConnectionProperties settings, Credentials credentials)
	{
		this.config = config;
		this.handlers = handlers;
		this.settings = settings;
		this.credentials = credentials;
	}

	@Override
	public NodeList<Node> fetch(ConnectionProperties context, TableName table, ColumnDefault query) throws Exception
	{
		return super.fetch(settings != null ? settings : context, table, query);
	}
}
