package ValdeRo;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A statement of the driver on the PostgreSQL connection (made by PgConnection.createStatement):
 * its context (query, parameters, options), its name, and the statement prepared for it on the
 * server once PgConnection.prepareStatement has run.
 */
class RequestStatement implements DatabaseConnection2, QueryHandler
{
	private static final AtomicInteger counter = new AtomicInteger();

	private final ConfigSource properties;
	private final ConnectionContext context;
	private final String name;
	private final Hashtable<String, String> options = new Hashtable<String, String>();
	private PreparedCursorStatement handler;
	private ColumnList pool;
	private int port;
	private boolean autoCommit = true;
	private boolean closed;

	/**
	 * Creates a statement.
	 *
	 * @param properties the settings of the connection (also its DatabaseConnection)
	 * @param context the query and what comes with it
	 */
	public RequestStatement(ConfigSource properties, ConnectionContext context)
	{
		this.properties = properties;
		this.context = context;
		this.name = "stmt" + counter.incrementAndGet();
	}

	/** Returns the context of the statement: its query, parameters and options. */
	public ConnectionContext getContext()
	{
		return context;
	}

	@Override
	public ConnectionContext getSession()
	{
		return context;
	}

	/** Returns the statement prepared for it on the server, or null. */
	@Override
	public PreparedCursorStatement nextId()
	{
		return handler;
	}

	/** Sets the statement prepared for it on the server. */
	public void setHandler(PreparedCursorStatement handler)
	{
		this.handler = handler;
	}

	/** Returns the parameter values: those set on the statement, else those of its context. */
	@Override
	public ColumnList getParameters()
	{
		if (pool != null)
			return pool;
		ColumnList values = context == null ? null : context.getValues();
		return values == null ? new ColumnList() : values;
	}

	@Override
	public Settings getSettings()
	{
		return new StatementSettings();
	}

	/** Returns the name of the statement (the key by which it is cancelled). */
	@Override
	public String getUrl()
	{
		return name;
	}

	/** Returns the number the driver set on the statement (0 if none). */
	@Override
	public int getPort()
	{
		return port;
	}

	@Override
	public void setPort(int port)
	{
		this.port = port;
	}

	@Override
	public boolean isConnected()
	{
		return !closed;
	}

	@Override
	public void setAutoCommit(boolean autoCommit)
	{
		this.autoCommit = autoCommit;
	}

	/** Tells whether the statement runs in auto-commit mode. */
	public boolean getAutoCommit()
	{
		return autoCommit;
	}

	@Override
	public ColumnList getPool()
	{
		return pool;
	}

	@Override
	public void setPool(ColumnList pool)
	{
		this.pool = pool;
	}

	/**
	 * Closes the statement: the result of its prepared statement is closed; the prepared
	 * statement itself stays in the connection's cache, which releases it.
	 */
	@Override
	public void close() throws Exception
	{
		if (closed)
			return;
		closed = true;
		PreparedCursorStatement h = handler;
		handler = null;
		if (h != null)
			h.close();
	}

	@Override
	public void setProperty(String name, String value)
	{
		if (name == null)
			return;
		if (value == null)
			options.remove(name);
		else
			options.put(name, value);
	}

	/** Returns the options set on the statement (setProperty). */
	@Override
	public MessageBuffer getMetadata()
	{
		return new MessageBuffer(options);
	}

	/**
	 * The settings of the statement: those of the connection, and its query.
	 */
	private final class StatementSettings implements Settings
	{
		private DatabaseConnection connection()
		{
			if (!(properties instanceof DatabaseConnection))
				throw new IllegalStateException("The settings of the statement are not those of a connection.");
			return (DatabaseConnection) properties;
		}

		@Override
		public SqlQuery getSource()
		{
			return context == null ? null : context.getQuery();
		}

		@Override
		public String getDatabase()
		{
			return connection().getDatabase();
		}

		@Override
		public String getUser()
		{
			return connection().getUser();
		}

		@Override
		public List<String> getSchemaNames()
		{
			return connection().getSchemaNames();
		}

		@Override
		public String quoteIdentifier(String identifier)
		{
			return connection().quoteIdentifier(identifier);
		}

		@Override
		public void setOption(String name, String value) throws Exception
		{
			connection().setOption(name, value);
		}

		@Override
		public CatalogEntry[] getProcedures(String catalog, String schema, String pattern) throws Exception
		{
			return connection().getProcedures(catalog, schema, pattern);
		}

		@Override
		public CatalogEntry[] getFunctions(String catalog, String schema, String pattern) throws Exception
		{
			return connection().getFunctions(catalog, schema, pattern);
		}

		@Override
		public ColumnInfo[] getAttributes(String catalog, String schema, String pattern) throws Exception
		{
			return connection().getAttributes(catalog, schema, pattern);
		}

		@Override
		public Object fetchResult(ConfigKey key)
		{
			return connection().fetchResult(key);
		}

		@Override
		public void sendQuery(QueryRequest request)
		{
			connection().sendQuery(request);
		}

		@Override
		public StatementHandle createStatement(ColumnDefault defaults)
		{
			return connection().createStatement(defaults);
		}

		@Override
		public Logger2 getMetaData()
		{
			return connection().getMetaData();
		}

		@Override
		public QueryRunner getCopyApi() throws Exception
		{
			return connection().getCopyApi();
		}
	}
}
