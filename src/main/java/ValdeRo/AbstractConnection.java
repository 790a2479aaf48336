package ValdeRo;

import java.util.Map;

/**
 * The authentication layer of a connection: it checks the settings of its auth scheme when it
 * is created, gives the user and the access token that the login takes, and, when it stands in
 * front of another connection (its delegate) with a provider of temporary credentials, renews
 * the credentials before a session is opened with expired ones. Every operation of
 * {@link Connection3} is passed on to the delegate.
 * <p>
 * The temporary credentials are the settings _accesskey, _secretkey, _sessiontoken and
 * _expires (the time they end, in seconds since 1970), as the credentials handlers write them.
 */
public abstract class AbstractConnection extends AuthProvider implements Connection3
{
	/** Credentials that end within this many seconds are renewed. */
	private static final long RENEW_MARGIN_SECONDS = 300;

	private final DatabaseConnection config;
	private final Connection3 delegate;
	private final AuthHandlerFactory credentials;

	/**
	 * Creates the layer for a connection that logs in with a token: the settings are checked
	 * and completed at once.
	 *
	 * @param config the settings of the connection
	 * @throws Exception when the settings of the auth scheme are incomplete
	 */
	protected AbstractConnection(DatabaseConnection config) throws Exception
	{
		this.config = config;
		this.delegate = null;
		this.credentials = null;
		validateSettings(config);
		applyExtraSettings(config);
	}

	/**
	 * Creates the layer in front of a connection.
	 *
	 * @param config the settings of the connection
	 * @param delegate the connection that the operations go to
	 * @param credentials the provider of the temporary credentials, or null for none
	 */
	protected AbstractConnection(DatabaseConnection config, Connection3 delegate, AuthHandlerFactory credentials)
	{
		this.config = config;
		this.delegate = delegate;
		this.credentials = credentials;
	}

	/**
	 * Checks the settings that the auth scheme needs, and keeps what it reads from them. Nothing
	 * is required by default.
	 *
	 * @throws Exception when a setting is missing or wrong
	 */
	protected void validateSettings(DatabaseConnection config) throws Exception
	{
		// the auth schemes that need settings check them in their subclass
	}

	/**
	 * Completes the settings of the connection for the auth scheme. Nothing is added by
	 * default.
	 */
	protected void applyExtraSettings(DatabaseConnection config) throws Exception
	{
		// the auth schemes that add settings do it in their subclass
	}

	/** Returns the user that logs in: the User setting by default. */
	protected String getUser()
	{
		return config.quoteIdentifier("user");
	}

	/** Returns the access token that the login takes: the OAuthAccessToken setting by default. */
	protected String getAccessToken()
	{
		return config.quoteIdentifier("oauthaccesstoken");
	}

	/** Returns the password of the login: the access token. */
	@Override
	protected String getPassword()
	{
		return getAccessToken();
	}

	/**
	 * Returns the settings of the connection as they were given (a sys_ view, such as
	 * SysIdentityTable, reads the connection's properties from the connection it runs on).
	 */
	public DatabaseConnection getConnection()
	{
		return config;
	}

	/** Returns the settings of the connection. */
	public Settings2 getSettings()
	{
		return new DelegatingConfig(config);
	}

	/**
	 * Returns the connection that the operations go to.
	 *
	 * @throws SqlException (08003) when the layer stands in front of no connection
	 */
	public Connection3 getDelegate() throws SqlException
	{
		if (delegate == null)
		{
			throw new SqlException("08003", "The authentication layer is not bound to a connection.");
		}
		return delegate;
	}

	/** Returns the connection the layer stands in front of, or null when it stands in front of none. */
	@Override
	public Connection3 getNext()
	{
		return delegate;
	}

	/**
	 * Tells whether the temporary credentials must be renewed: they are missing, or they end
	 * within five minutes.
	 */
	protected boolean needsRefresh() throws Exception
	{
		Settings2 settings = getSettings();
		if (StringUtils.isNullOrEmpty(settings.get("_accesskey"))
				|| StringUtils.isNullOrEmpty(settings.get("_secretkey")))
		{
			return true;
		}
		String expires = settings.get("_expires");
		if (StringUtils.isNullOrEmpty(expires))
		{
			return false;
		}
		long end;
		try
		{
			end = Long.parseLong(expires.trim());
		}
		catch (NumberFormatException e)
		{
			return true;
		}
		return end - System.currentTimeMillis() / 1000 < RENEW_MARGIN_SECONDS;
	}

	/**
	 * Gets new temporary credentials from the provider and sets them on the connection.
	 *
	 * @throws Exception when the provider fails
	 */
	protected void refreshCredentials() throws Exception
	{
		AuthHandler handler = credentials == null ? null : credentials.createHandler();
		if (handler == null)
		{
			return;
		}
		Query2 run = new Query2();
		run.setAttribute("connection", config);
		handler.handle(run);
		String token = run.getOutput().getValue("credentialstoken");
		if (!StringUtils.isNullOrEmpty(token))
		{
			for (Map.Entry<String, String> e : StringUtils.parseOptions(token).entrySet())
			{
				config.setOption(e.getKey(), e.getValue());
			}
		}
	}

	/**
	 * Renews the expiring credentials of the authentication layers of a chain of connections.
	 *
	 * @param first the first connection of the chain, or null
	 */
	static void ensureCredentials(Connection3 first) throws Exception
	{
		for (Connection3 c = first; c != null; c = c.getNext())
			if (c instanceof AbstractConnection && ((AbstractConnection) c).needsRefresh())
				((AbstractConnection) c).refreshCredentials();
	}

	/**
	 * Renews the credentials when a session is to be opened with expired ones, and returns the
	 * connection that the operations go to.
	 *
	 * @param opening true when the operation opens a session
	 */
	private synchronized Connection3 ready(boolean opening) throws Exception
	{
		Connection3 target = getDelegate();
		if (credentials != null && (opening || !target.isConnected()) && needsRefresh())
		{
			refreshCredentials();
		}
		return target;
	}

	@Override
	public Connection3 duplicate() throws Exception
	{
		return ready(true).duplicate();
	}

	@Override
	public boolean isConnected() throws Exception
	{
		return getDelegate().isConnected();
	}

	@Override
	public CatalogInfo[] getCatalogs() throws Exception
	{
		return ready(false).getCatalogs();
	}

	@Override
	public SchemaInfo[] getSchemas(String catalog) throws Exception
	{
		return ready(false).getSchemas(catalog);
	}

	@Override
	public TableInfo[] getTables(String catalog, String schema, String table, String[] tableTypes) throws Exception
	{
		return ready(false).getTables(catalog, schema, table, tableTypes);
	}

	@Override
	public ColumnSpec[] getColumns(String catalog, String schema, String table, String columns) throws Exception
	{
		return ready(false).getColumns(catalog, schema, table, columns);
	}

	@Override
	public IndexInfo[] getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
			throws Exception
	{
		return ready(false).getProcedures(catalog, schemaPattern, procedureNamePattern);
	}

	@Override
	public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int which) throws Exception
	{
		return ready(false).getForeignKeys(catalog, schema, table, which);
	}

	@Override
	public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception
	{
		return ready(false).getPrimaryKeys(catalog, schema, table);
	}

	@Override
	public RoutineRecord[] getRoutines(String catalog, String schema, String functionsNamePattern) throws Exception
	{
		return ready(false).getRoutines(catalog, schema, functionsNamePattern);
	}

	@Override
	public ColumnDescriptor[] getColumnDescriptors(String catalog, String schemaPattern, String procedureNamePattern)
			throws Exception
	{
		return ready(false).getColumnDescriptors(catalog, schemaPattern, procedureNamePattern);
	}

	@Override
	public RoutineRecord[] getFunctions(String catalog, String schemaPattern, String functionNamePattern)
			throws Exception
	{
		return ready(false).getFunctions(catalog, schemaPattern, functionNamePattern);
	}

	@Override
	public ColumnDescriptor[] getFunctionColumns(String catalog, String schema, String function) throws Exception
	{
		return ready(false).getFunctionColumns(catalog, schema, function);
	}

	@Override
	public DatabaseConnection2 connect(ConnectionContext connectParams) throws Exception
	{
		return ready(true).connect(connectParams);
	}

	@Override
	public ResultMetadata getResultMetadata(DatabaseConnection2 connection) throws Exception
	{
		return ready(false).getResultMetadata(connection);
	}

	@Override
	public Connection2 prepare(DatabaseConnection2 connection, ColumnList namedParams, int maxSteps) throws Exception
	{
		return ready(false).prepare(connection, namedParams, maxSteps);
	}

	@Override
	public void releaseResources() throws Exception
	{
		getDelegate().releaseResources();
	}

	@Override
	public void beginTransaction() throws Exception
	{
		ready(false).beginTransaction();
	}

	@Override
	public void commit() throws Exception
	{
		getDelegate().commit();
	}

	@Override
	public void rollback() throws Exception
	{
		getDelegate().rollback();
	}

	@Override
	public void setAutoCommit(boolean commitOnExit) throws Exception
	{
		ready(false).setAutoCommit(commitOnExit);
	}

	@Override
	public void close() throws Exception
	{
		if (delegate != null)
		{
			delegate.close();
		}
	}

	@Override
	public void reset() throws Exception
	{
		getDelegate().reset();
	}

	@Override
	public void cancel() throws Exception
	{
		getDelegate().cancel();
	}

	@Override
	public void setIsolation(int level) throws Exception
	{
		ready(false).setIsolation(level);
	}

	@Override
	public void disconnect(DatabaseConnection2 connection) throws Exception
	{
		getDelegate().disconnect(connection);
	}
}
