package ValdeRo;

import java.util.Hashtable;

/**
 * The connection of a metadata provider: no transport, only properties, and queries that run
 * on the metadata tables of its {@link MetadataHelper} (through getExecutionConnection()).
 * The settings of the connection that the provider serves (setOptions) stand behind its own.
 */
public class DualConnection extends ConnectionProperties
{
	private final String dialect;
	private MetadataHelper helper;
	private NormalizationOptions options;
	private ExecutionConnection execution;

	/**
	 * Creates the connection.
	 *
	 * @param dialect the SQL dialect of the queries (e.g. "MYSQL")
	 */
	public DualConnection(String dialect)
	{
		super(new Hashtable<String, String>());
		this.dialect = dialect;
	}

	/** Returns the name of the SQL dialect of the queries (e.g. "MYSQL"). */
	public String getDialectName()
	{
		return dialect;
	}

	/** Sets the metadata tables that the queries read. */
	public void setHelper(MetadataHelper helper)
	{
		this.helper = helper;
	}

	/**
	 * Opens the connection: the database defaults to INFORMATION_SCHEMA, and the queries run on
	 * the tables of the helper.
	 */
	public void initialize()
	{
		if (super.getProperty("database") == null) {
			setProperty("database", "INFORMATION_SCHEMA");
		}
		if (helper == null) {
			throw new SqlException("08001", "The metadata connection has no tables to read.");
		}
		execution = new ExecutionConnection(helper);
	}

	/** Returns the connection that runs the queries; initialize() must have been called. */
	public ExecutionConnection getExecutionConnection()
	{
		if (execution == null) {
			throw new SqlException("08003", "The metadata connection is not open.");
		}
		return execution;
	}

	/** Sets the settings of the served connection; they stand behind this connection's own. */
	@Override
	public void setOptions(NormalizationOptions options)
	{
		this.options = options;
	}

	/**
	 * Opens the data source that the catalog is read from: the served connection's, when the
	 * provider serves one (INFORMATION_SCHEMA names only the provider's own tables).
	 */
	@Override
	public Connection3 connect(boolean fresh) throws Exception
	{
		if (options instanceof ConfigWrapper)
			return ((ConfigWrapper) options).getInner().connect(fresh);
		return super.connect(fresh);
	}

	@Override
	public String getProperty(String name)
	{
		String value = super.getProperty(name);
		return value == null && options != null && name != null ? options.a(name) : value;
	}
}
