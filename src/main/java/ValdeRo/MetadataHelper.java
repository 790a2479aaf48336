package ValdeRo;

import java.util.Hashtable;

/**
 * What the parts of a metadata provider share: its connection, its options, the providers by
 * schema name, the metadata tables by name (upper case), the query executor and the log.
 */
public class MetadataHelper
{
	private final DatabaseConnection connection;
	private final ProviderOptions options;
	private final NamedHandlerRegistry registry;
	private final Hashtable<String, MetadataListBase> tables;
	private final String source;
	private final ErrorLogger logger;
	private CatalogQuery executor;

	/**
	 * Creates the shared state of a metadata provider.
	 *
	 * @param connection the connection of the provider
	 * @param options its options
	 * @param registry the providers, by schema name
	 * @param tables the metadata tables, by name
	 * @param source the name that messages are logged under
	 * @param logger the log, or null
	 */
	public MetadataHelper(DatabaseConnection connection, ProviderOptions options, NamedHandlerRegistry registry,
		Hashtable<String, MetadataListBase> tables, String source, ErrorLogger logger)
	{
		this.connection = connection;
		this.options = options;
		this.registry = registry;
		this.tables = tables;
		this.source = source;
		this.logger = logger;
	}

	/** Sets the executor of the metadata queries. */
	public void setExecutor(CatalogQuery executor)
	{
		this.executor = executor;
	}

	/** Returns the executor of the metadata queries, or null when none is set. */
	public CatalogQuery getExecutor()
	{
		return executor;
	}

	public DatabaseConnection getConnection()
	{
		return connection;
	}

	public ProviderOptions getOptions()
	{
		return options;
	}

	public NamedHandlerRegistry getRegistry()
	{
		return registry;
	}

	public String getSource()
	{
		return source;
	}

	public ErrorLogger getLogger()
	{
		return logger;
	}

	/**
	 * Adds a metadata table; it reports its errors to the log of the provider.
	 *
	 * @param name the table name
	 * @param table the table
	 */
	public void addTable(String name, MetadataListBase table)
	{
		table.setLogger(logger, source);
		tables.put(name.toUpperCase(), table);
	}

	/**
	 * Returns the metadata table of a name, in any case, or null when there is none.
	 */
	public MetadataListBase getTable(String name)
	{
		return name == null ? null : tables.get(name.toUpperCase());
	}

	/** Logs a message under the name of the provider (when there is a log). */
	public void log(int level, String message)
	{
		if (logger != null) {
			logger.log(level, source, message);
		}
	}
}
