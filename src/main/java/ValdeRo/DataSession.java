package ValdeRo;

/**
 * A data source's connection as {@link DelegatingSession} and the metadata connections built on it
 * name it: {@link Connection3}'s operations under other names (isActive is isConnected, beginTxn
 * beginTransaction, createQuery connect, execute prepare, ...), with the schemas and tables
 * given as {@link NamedValues} and {@link CatalogEntry}.
 * {@link #of(Connection3)} makes a Connection3 one.
 */
public interface DataSession
{
	boolean isActive() throws Exception;

	void setAutoCommit(boolean autoCommit) throws Exception;

	void beginTxn() throws Exception;

	void commitTxn() throws Exception;

	void rollbackTxn() throws Exception;

	/** Sets the transaction isolation level. */
	void setFetchSize(int size) throws Exception;

	/** Closes the connection. */
	void closeQuietly() throws Exception;

	/** Returns the catalogs. */
	TypeInfo[] getTypes() throws Exception;

	NamedValues[] getSchemas(String catalog) throws Exception;

	CatalogEntry[] getTables(String catalog, String schema, String table, String[] types) throws Exception;

	ColumnSpec[] getColumns(String catalog, String schema, String table, String column) throws Exception;

	/** Returns the indexes of a table. */
	KeyReference[] getImportedKeys(String catalog, String schema, String table) throws Exception;

	PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

	/** Returns the foreign keys of a table (which: those it imports, exports or both). */
	ForeignKeyInfo[] getIndexes(String catalog, String schema, String table, int flags) throws Exception;

	/** Returns the procedures. */
	RoutineRecord[] getTablePrivileges(String catalog, String schema, String table) throws Exception;

	/** Returns the parameters of the procedures. */
	ColumnDescriptor[] getColumnPrivileges(String catalog, String schema, String table) throws Exception;

	/** Returns the functions. */
	RoutineRecord[] getExportedKeys(String catalog, String schema, String table) throws Exception;

	/** Returns the parameters of the functions. */
	ColumnDescriptor[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception;

	/** Makes a statement for a query. */
	DatabaseConnection2 createQuery(QuerySpec spec) throws Exception;

	/** Makes a statement for a query and its parameter values as a context gives them. */
	default DatabaseConnection2 createQuery(ConnectionContext context) throws Exception
	{
		return createQuery(new QuerySpec(context.getQueryText(), context.getValues()));
	}

	ResultMetadata getRowDescriptor(DatabaseConnection2 query) throws Exception;

	Connection2 execute(DatabaseConnection2 query, ColumnList columns, int flags) throws Exception;

	void cancelQuery() throws Exception;

	/** Resets the connection. */
	void clearWarnings() throws Exception;

	/** Releases what the connection holds. */
	void releaseSavepoint() throws Exception;

	/** Returns the connection this one stands in front of. */
	DataSession getDelegate() throws Exception;

	/** Drops what the connection keeps for a statement. */
	void closeQuery(DatabaseConnection2 query) throws Exception;

	// The same operations under the names SysMetadataConnection's file gives them; each calls the
	// operation above (that file's getBestRowIdentifier is the 4-argument key lookup, getIndexes).

	/** Tells whether the connection is in auto-commit mode. */
	boolean getAutoCommit() throws Exception;

	default void beginTransaction() throws Exception { beginTxn(); }

	default void commit() throws Exception { commitTxn(); }

	default void rollback() throws Exception { rollbackTxn(); }

	default void setTransactionIsolation(int level) throws Exception { setFetchSize(level); }

	default CatalogInfo[] getCatalogs() throws Exception
	{
		java.util.List<CatalogInfo> list = new java.util.ArrayList<CatalogInfo>();
		TypeInfo[] types = getTypes();
		for (int i = 0; types != null && i < types.length; i++)
			if (types[i] instanceof CatalogInfo)
				list.add((CatalogInfo) types[i]);
		return list.toArray(new CatalogInfo[0]);
	}

	default ForeignKeyInfo[] getBestRowIdentifier(String catalog, String schema, String table, int scope) throws Exception { return getIndexes(catalog, schema, table, scope); }

	default IndexInfo[] getIndexInfo(String catalog, String schema, String table) throws Exception
	{
		java.util.List<IndexInfo> list = new java.util.ArrayList<IndexInfo>();
		KeyReference[] keys = getImportedKeys(catalog, schema, table);
		for (int i = 0; keys != null && i < keys.length; i++)
			if (keys[i] instanceof IndexInfo)
				list.add((IndexInfo) keys[i]);
		return list.toArray(new IndexInfo[0]);
	}

	default RoutineRecord[] getProcedures(String catalog, String schema, String name) throws Exception { return getTablePrivileges(catalog, schema, name); }

	default RoutineRecord[] getFunctions(String catalog, String schema, String name) throws Exception { return getExportedKeys(catalog, schema, name); }

	default ColumnDescriptor[] getFunctionColumns(String catalog, String schema, String name) throws Exception { return getProcedureColumns(catalog, schema, name); }

	/** Tests the connection: refuses one that is not open. */
	default void testConnection() throws Exception
	{
		if (!isActive())
			throw new SqlException("08003", "The connection is not open.");
	}

	/** Runs once the connection is open (a connection with steps of its own adds them). */
	default void onConnect() throws Exception { }

	/** Runs before the connection is closed (a connection with steps of its own adds them). */
	default void onDisconnect() throws Exception { }

	/**
	 * Returns a data source's connection under these names (null for null): each operation calls
	 * the Connection3 one.
	 */
	static DataSession of(final Connection3 c)
	{
		if (c == null)
			return null;
		return new DataSession()
		{
			private boolean autoCommit = true;
			public boolean isActive() throws Exception { return c.isConnected(); }
			public boolean getAutoCommit() throws Exception { return autoCommit; }
			public void setAutoCommit(boolean autoCommit) throws Exception { c.setAutoCommit(autoCommit); this.autoCommit = autoCommit; }
			public void beginTxn() throws Exception { c.beginTransaction(); }
			public void commitTxn() throws Exception { c.commit(); }
			public void rollbackTxn() throws Exception { c.rollback(); }
			public void setFetchSize(int size) throws Exception { c.setIsolation(size); }
			public void closeQuietly() throws Exception { c.close(); }
			public TypeInfo[] getTypes() throws Exception { return c.getCatalogs(); }
			public NamedValues[] getSchemas(String catalog) throws Exception { return c.a(catalog); }
			public CatalogEntry[] getTables(String catalog, String schema, String table, String[] types) throws Exception { return c.getTables(catalog, schema, table, types); }
			public ColumnSpec[] getColumns(String catalog, String schema, String table, String column) throws Exception { return c.getColumns(catalog, schema, table, column); }
			public KeyReference[] getImportedKeys(String catalog, String schema, String table) throws Exception { return c.getProcedures(catalog, schema, table); }
			public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception { return c.getPrimaryKeys(catalog, schema, table); }
			public ForeignKeyInfo[] getIndexes(String catalog, String schema, String table, int flags) throws Exception { return c.getForeignKeys(catalog, schema, table, flags); }
			public RoutineRecord[] getTablePrivileges(String catalog, String schema, String table) throws Exception { return c.getRoutines(catalog, schema, table); }
			public ColumnDescriptor[] getColumnPrivileges(String catalog, String schema, String table) throws Exception { return c.getColumnDescriptors(catalog, schema, table); }
			public RoutineRecord[] getExportedKeys(String catalog, String schema, String table) throws Exception { return c.getFunctions(catalog, schema, table); }
			public ColumnDescriptor[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception { return c.getFunctionColumns(catalog, schema, procedure); }
			public DatabaseConnection2 createQuery(QuerySpec spec) throws Exception { return c.connect(new ConnectionContext(spec.getQuery(), spec.getColumns(), null, null)); }
			public DatabaseConnection2 createQuery(ConnectionContext context) throws Exception { return c.connect(context); }
			public ResultMetadata getRowDescriptor(DatabaseConnection2 query) throws Exception { return c.getResultMetadata(query); }
			public Connection2 execute(DatabaseConnection2 query, ColumnList columns, int flags) throws Exception { return c.prepare(query, columns, flags); }
			public void cancelQuery() throws Exception { c.cancel(); }
			public void clearWarnings() throws Exception { c.reset(); }
			public void releaseSavepoint() throws Exception { c.releaseResources(); }
			public DataSession getDelegate() throws Exception { return of(c.duplicate()); }
			public void closeQuery(DatabaseConnection2 query) throws Exception { c.disconnect(query); }
		};
	}
}
