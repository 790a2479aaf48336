/*
 * Routes connection and metadata calls to a delegate. The four OAuth procedures named in
 * isOAuthMethod are detected in statements and in function-column lookups, and those calls go to a
 * fresh OAuthProxy built from the same options. The constructor reads authscheme once into
 * azureOrOAuth, and that flag later decides whether cancel and release go to the delegate or to
 * the connection delegate.d() returns. Hook calls always go to delegate.d(), cast to the hook
 * interface. The long-named methods at the end forward to the short-named ones, so every route
 * passes the same checks.
 */
package ValdeRo;

/**
 * Wraps the connection for intercepting creation of the connection and 
 * executing the OAuth related functions
 */
public class OAuthConnectionWrapper implements ConnectionRequestHook, StatementHook, Connection3
{
	/**
	 * Receives every call not answered here; d() returns it as is, while hook calls and reset go
	 * to delegate.d() instead.
	 */
	private Connection3 delegate;

	/**
	 * True when authscheme matches one of the names isOAuthScheme accepts; it is set only in the
	 * constructor.
	 */
	private boolean azureOrOAuth;
	/**
	 * Kept so that each OAuthProxy and DbConnection created later gets the same settings the
	 * constructor adjusted.
	 */
	private NormalizationOptions options;

	// return a dummy result instead of executing, for testing
	private boolean testMode;
	
	public OAuthConnectionWrapper(NormalizationOptions options, Connection3 delegate)
	{
		this.delegate = delegate;
		this.options = options;
		this.azureOrOAuth = isOAuthScheme(options.a("authscheme"));
		
		if (azureOrOAuth)
		{
			// turn OAuth initiation off unless a supported mode is set
			
			String oauthInitiate = options.a("initiateoauth");
			// Any value for which StringUtils.J is true, or any value matching none of
			// GETANDREFRESH, REFRESH and OFF, is replaced with OFF. The write goes to options
			// itself when it is a ConnectionProperties, and otherwise to the object its az()
			// returns.
			if (StringUtils.J(oauthInitiate) 
					|| !(StringUtils.n(oauthInitiate, "GETANDREFRESH")
							|| StringUtils.n(oauthInitiate, "REFRESH")
							|| StringUtils.n(oauthInitiate, "OFF")))
			{
				((options instanceof ConnectionProperties) ? (ConnectionProperties)options : ((ConfigSource)options).az()).a("initiateoauth", "OFF");
			}
		}
		// Any non-null value, even an empty one, switches on testMode.
		this.testMode = options.a("testmode_dummyresult") != null;
	}

	/**
	 * Creates the wrapper over the settings of a connection (seen as NormalizationOptions).
	 */
	public OAuthConnectionWrapper(DatabaseConnection settings, Connection3 delegate)
	{
		this(NormalizationOptions.of(settings), delegate);
	}
	
	public static boolean isOAuthScheme(String scheme)
	{
		// Each of the eleven names is compared with StringUtils.n; a scheme matching none of them
		// yields false.
		return
				StringUtils.n(scheme, "AzureAD") || StringUtils.n(scheme, "AzureADPKCE")
				|| StringUtils.n(scheme, "AzurePassword")
				|| StringUtils.n(scheme, "AzureMSI")
				|| StringUtils.n(scheme, "AzureServicePrincipal") || StringUtils.n(scheme, "AzureServicePrincipalCert")
				|| StringUtils.n(scheme, "GCPServiceAccount")
				|| StringUtils.n(scheme, "OAuth") || StringUtils.n(scheme, "OAuthJWT") || StringUtils.n(scheme, "OAuthPKCE") || StringUtils.n(scheme, "OAuthClient");
	}

	@Override
	public boolean e() throws Exception {return delegate.e();}
	@Override
	public void a(boolean leave) throws Exception {delegate.a(leave);}
	@Override
	public void k() throws Exception {delegate.k();}
	@Override
	public void l() throws Exception {delegate.l();}
	@Override
	public void m() throws Exception {delegate.m();}
	
	/**
	 * Returns the delegate itself, so callers of duplicate() get the wrapped connection without
	 * this wrapper around it.
	 */
	@Override
	public Connection3 d() throws Exception {return delegate;}
	@Override
	public void c(int replicaId) throws Exception {delegate.c(replicaId);}
	@Override
	public void b(DatabaseConnection2 relConn) throws Exception {delegate.b(relConn);}
	/**
	 * Unlike the other pass-throughs, reset goes one level down, to the connection that
	 * delegate.d() returns.
	 */
	@Override
	public void j() throws Exception {delegate.d().j();}
	@Override
	public CatalogInfo[] f() throws Exception {return delegate.f();}
	@Override
	public NamedValues[] a(String schema) throws Exception {return delegate.a(schema);}
	@Override
	public TableInfo[] a(String catalog, String schema, String tableName, String[] types) throws Exception {return delegate.a(catalog, schema, tableName, types);}
	@Override
	public ColumnInfo[] a(String catalog, String schema, String tableName, String columnName) throws Exception {return delegate.a(catalog, schema, tableName, columnName);}
	@Override
	public TableKeyInfo[] a(String catalog, String schema, String table) throws Exception {return delegate.a(catalog, schema, table); }
	@Override
	public ForeignKeyInfo[] a(String catalog1, String schema1, String table1, int pos) throws Exception {return delegate.a(catalog1, schema1, table1, pos);}
	@Override
	public SchemaObjectInfo[] b(String catalog, String schema, String name) throws Exception {return delegate.b(catalog, schema, name);}
    @Override
	public RoutineRecord[] c(String catalog, String schema, String name) throws Exception {return delegate.c(catalog, schema, name);}

	@Override
	public ColumnDescriptor[] d(String catalog, String schema, String function) throws Exception 
	{
		// This is the only metadata lookup that checks the name: an OAuth procedure's columns come
		// from a new OAuthProxy instead of the delegate.
		return isOAuthMethod(function) ? new OAuthProxy(options, delegate).d(catalog, schema, function) :
			delegate.d(catalog, schema, function);
	}

	@Override
	public RoutineRecord[] e(String catalog, String schema, String procedure) throws Exception {return delegate.e(catalog, schema, procedure);}

	@Override
    public ColumnDescriptor[] f(String catalog, String schema, String procedure) throws Exception {return delegate.f(catalog, schema, procedure);}

	@Override
	public DatabaseConnection2 a(ConnectionContext context) throws Exception 
	{
		// When delegate.d() is null, a DbConnection is built directly from options and the given
		// context.
		if (delegate.d() == null)
			return new DbConnection(options, context);
		
		return delegate.a(context);
	}

	@Override
	public ResultMetadata a(DatabaseConnection2 relInfo) throws Exception
	{
		// OAuth procedure calls get null metadata, and the delegate is never asked about them.
		return isOAuthCall(relInfo) ? null : delegate.a(relInfo);
	}

	@Override
	public Connection2 a(DatabaseConnection2 rc, ColumnList foundColumns, int pauseMillis) throws Exception
	{
		// The OAuth check comes before testMode, so OAuth procedures still run through OAuthProxy
		// in test mode. Every other statement then gets EmptyResult.a() and never reaches the
		// delegate.
		if (isOAuthCall(rc))
			return new OAuthProxy(options, delegate).a(rc, foundColumns, pauseMillis);
		else if (testMode)
			return EmptyResult.a();

		return delegate.a(rc, foundColumns, pauseMillis);
	}

	@Override
	public void V_() throws Exception
	{
		n().V_();
	}

	@Override
	public void h() throws Exception
	{
		try
		{			
			n().h();
		}
		catch ( Exception e )
		{
			throw e;
		}
	}


	@Override
	public void i() throws Exception
	{
		// Close goes straight to the delegate whatever the scheme, unlike release and cancel,
		// which go through n().
		delegate.i();
	}

	private Connection3 n() throws Exception
	{
		// Schemes accepted by isOAuthScheme release and cancel on the delegate itself; all other
		// schemes use delegate.d().
		return azureOrOAuth ? delegate : delegate.d();
	}
	
	private boolean isOAuthCall(DatabaseConnection2 relInfo)
	{
		// Only a query that is present and has a null e field is examined. CALL statements take
		// the name from query.A().b() and SP statements from query.c(); any other kind is not an
		// OAuth call.
		SqlQuery query = relInfo.e().a();
		if (query != null && query.e == null)
		{
			if (query.d() == SqlKind.CALL)
				return isOAuthMethod(query.A().b());
			else if (query.d() == SqlKind.SP)
				return isOAuthMethod(query.c());
		}
		return false;
	}
	
	private boolean isOAuthMethod(String functionName)
	{
		return StringUtils.n(functionName, "GetAdminConsentURL")   
				|| StringUtils.n(functionName, "GetOAuthAuthorizationUrl")
				|| StringUtils.n(functionName, "GetOAuthAccessToken")
				|| StringUtils.n(functionName, "RefreshOAuthAccessToken");
	}	

	@Override
	public void b(String sql) throws Exception
	{
		((ConnectionRequestHook)delegate.d()).b(sql);
	}

	@Override
	public void a(DatabaseConnection2 relInfo, SqlQuery lexResult) throws Exception
	{
		((StatementHook)delegate.d()).a(relInfo, lexResult);
	}

	@Override
	public void a(DatabaseConnection2 relInfo, SqlQuery lexResult, ColumnList foundColumns) throws Exception
	{
		((StatementHook)delegate.d()).a(relInfo, lexResult, foundColumns);
	}

	@Override
	public void a() throws Exception
	{
		((StatementHook)delegate.d()).a();
	}

	@Override
	public int[] b() throws Exception
	{
		return ((StatementHook)delegate.d()).b();
	}

	@Override
	public int a(int nbr)
	{
		try {
			// Any exception from the hook is swallowed and reported as 0.
			return ((StatementHook)delegate.d()).a(nbr);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public Exception b(int nbr)
	{
		try {
			// A failure while fetching is returned as the result instead of being thrown.
			return ((StatementHook)delegate.d()).b(nbr);
		} catch (Exception e) {
			return e;
		}
	}

	@Override
	public int c()
	{
		try {
			// Failures are swallowed and reported as 0, as in a(int).
			return ((StatementHook)delegate.d()).c();
		} catch (Exception e) {
			return 0;
		}
	}

	// The operations of Connection3 under its long names: each is the one-letter operation of
	// this wrapper above, so that the OAuth procedures are caught whichever name is called.

	@Override
	public Connection3 duplicate() throws Exception {return d();}
	@Override
	public boolean isConnected() throws Exception {return e();}
	@Override
	public CatalogInfo[] getCatalogs() throws Exception {return f();}
	@Override
	public SchemaInfo[] getSchemas(String catalog) throws Exception
	{
		// The schema rows from a(catalog) are converted by SchemaInfo.of.
		return SchemaInfo.of(a(catalog));
	}
	@Override
	public TableInfo[] getTables(String catalog, String schema, String table, String[] tableTypes) throws Exception {return a(catalog, schema, table, tableTypes);}
	@Override
	public ColumnSpec[] getColumns(String catalog, String schema, String table, String columns) throws Exception {return a(catalog, schema, table, columns);}
	@Override
	public IndexInfo[] getProcedures(String catalog, String schema, String table) throws Exception {return b(catalog, schema, table);}
	@Override
	public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int which) throws Exception {return a(catalog, schema, table, which);}
	@Override
	public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {return a(catalog, schema, table);}
	@Override
	public RoutineRecord[] getRoutines(String catalog, String schema, String name) throws Exception {return c(catalog, schema, name);}
	@Override
	public ColumnDescriptor[] getColumnDescriptors(String catalog, String schema, String name) throws Exception {return d(catalog, schema, name);}
	@Override
	public RoutineRecord[] getFunctions(String catalog, String schema, String name) throws Exception {return e(catalog, schema, name);}
	@Override
	public ColumnDescriptor[] getFunctionColumns(String catalog, String schema, String function) throws Exception {return f(catalog, schema, function);}
	@Override
	public DatabaseConnection2 connect(ConnectionContext context) throws Exception {return a(context);}
	@Override
	public ResultMetadata getResultMetadata(DatabaseConnection2 statement) throws Exception {return a(statement);}
	/**
	 * Routing through a(...) keeps the OAuth and testMode checks for callers that use the long
	 * name.
	 */
	@Override
	public Connection2 prepare(DatabaseConnection2 statement, ColumnList values, int mode) throws Exception {return a(statement, values, mode);}
	@Override
	public void releaseResources() throws Exception {V_();}
	@Override
	public void beginTransaction() throws Exception {k();}
	@Override
	public void commit() throws Exception {l();}
	@Override
	public void rollback() throws Exception {m();}
	@Override
	public void setAutoCommit(boolean autoCommit) throws Exception {a(autoCommit);}
	@Override
	public void close() throws Exception {i();}
	@Override
	public void reset() throws Exception {j();}
	@Override
	public void cancel() throws Exception {h();}
	@Override
	public void setIsolation(int level) throws Exception {c(level);}
	@Override
	public void disconnect(DatabaseConnection2 statement) throws Exception {b(statement);}
}
