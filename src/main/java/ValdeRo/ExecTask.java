package ValdeRo;

import java.util.Hashtable;

/**
 * The executable query that ExecModel makes for a statement's query: it runs with its own context
 * (the query and its kind) and parameters, on the statement's connection and with the
 * statement's metadata; the tables whose rows its aliases share are bound to it.
 */
public class ExecTask implements ExecutableQuery
{
	private final DatabaseConnection2 parent;
	private final ConnectionContext context;
	private final ColumnList parameters;
	private final NodeOptions nodeOptions;
	private final ExecOptions options;
	private final Hashtable<String, ResultBinding> bindings = new Hashtable<String, ResultBinding>();
	private ColumnList pool;

	/**
	 * @param parent the statement (or executable query) the query is made for
	 * @param context the query and its kind
	 * @param parameters the parameters (expected columns) of the query
	 * @param nodeOptions the options of the node, or null
	 * @param options the execution options of the model
	 */
	public ExecTask(DatabaseConnection2 parent, ConnectionContext context, ColumnList parameters, NodeOptions nodeOptions, ExecOptions options)
	{
		this.parent = parent;
		this.context = context;
		this.parameters = parameters;
		this.nodeOptions = nodeOptions;
		this.options = options;
	}

	public DatabaseConnection2 getParent()
	{
		return parent;
	}

	public boolean isDerived()
	{
		return parent instanceof ExecutableQuery;
	}

	public ColumnList getFetchSize()
	{
		return parameters;
	}

	public ResultBinding findBinding(String table)
	{
		return table == null ? null : bindings.get(table.toLowerCase());
	}

	/**
	 * Binds a table whose rows the aliases of the query share.
	 *
	 * @param table the name of the table
	 * @param binding the binding
	 */
	public void bind(String table, ResultBinding binding)
	{
		bindings.put(table.toLowerCase(), binding);
	}

	public ConnectionContext getSession()
	{
		return context;
	}

	public DatabaseConnection getSettings()
	{
		return parent.getSettings();
	}

	public String getUrl()
	{
		return parent.getUrl();
	}

	public int getPort()
	{
		return parent.getPort();
	}

	public void setPort(int port)
	{
		parent.setPort(port);
	}

	public boolean isConnected()
	{
		return parent.isConnected();
	}

	public void setAutoCommit(boolean autoCommit)
	{
		parent.setAutoCommit(autoCommit);
	}

	/** Returns the warnings of the query (the statement's until the query has its own). */
	public ColumnList getPool()
	{
		return pool != null ? pool : parent.getPool();
	}

	public void setPool(ColumnList pool)
	{
		this.pool = pool;
	}

	public void setProperty(String name, String value)
	{
		parent.setProperty(name, value);
	}

	public MessageBuffer getMetadata()
	{
		return parent.getMetadata();
	}

	public boolean isBypassed()
	{
		return parent.isBypassed();
	}

	/** Ends the query: drops the rows its aliases shared. The statement stays open. */
	public void close()
	{
		bindings.clear();
	}
}
