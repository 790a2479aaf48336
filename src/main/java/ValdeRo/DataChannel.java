package ValdeRo;

/**
 * A connection as {@link OAuthConnection} and its base {@link DelegatingConnection} name it:
 * {@link Connection3}'s operations under other names (isAuthenticated is isConnected, setFetchSize
 * setIsolation, clearSession reset, getCrossReferences the foreign keys, getIndexInfo the indexes
 * (Connection3's getProcedures), getProcedures the procedures (getRoutines), getProcedureColumns
 * their parameters, getTablePrivileges the functions, getVersionColumns their parameters, flushData
 * cancel, disconnect releaseResources; ensureCredentials renews the credentials of the
 * authentication layers of the chain). {@link #of(Connection3)} makes a Connection3 one.
 */
public interface DataChannel
{
	boolean isAuthenticated() throws Exception;

	void setAutoCommit(boolean autoCommit) throws Exception;

	void commit() throws Exception;

	void rollback() throws Exception;

	void close() throws Exception;

	/** Sets the transaction isolation level. */
	void setFetchSize(int level) throws Exception;

	/** Resets the connection. */
	void clearSession() throws Exception;

	CatalogInfo[] getCatalogs() throws Exception;

	SchemaInfo[] getSchemas(String catalog) throws Exception;

	TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception;

	ColumnSpec[] getColumns(String catalog, String schema, String table, String column) throws Exception;

	PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

	/** Returns the foreign keys of a table (kind: those it imports, exports or both). */
	CrossReferenceInfo[] getCrossReferences(String catalog, String schema, String table, int kind) throws Exception;

	IndexInfo[] getIndexInfo(String catalog, String schema, String table) throws Exception;

	RoutineInfo[] getProcedures(String catalog, String schema, String name) throws Exception;

	RoutineColumnInfo[] getProcedureColumns(String catalog, String schema, String name) throws Exception;

	/** Returns the functions. */
	RoutineInfo[] getTablePrivileges(String catalog, String schema, String name) throws Exception;

	/** Returns the parameters of the functions. */
	RoutineColumnInfo[] getVersionColumns(String catalog, String schema, String name) throws Exception;

	Connection2 executeQuery(DatabaseConnection2 query, ColumnList parameters, int maxRows) throws Exception;

	/** Cancels what runs on the connection. */
	void flushData() throws Exception;

	/** Renews the expiring credentials of the authentication layers behind. */
	void ensureCredentials() throws Exception;

	/** Releases what the connection holds. */
	void disconnect() throws Exception;

	/** Returns a Connection3 under these names (null for null): each operation calls the Connection3 one. */
	static DataChannel of(final Connection3 c)
	{
		if (c == null)
			return null;
		return new DataChannel()
		{
			public boolean isAuthenticated() throws Exception { return c.isConnected(); }
			public void setAutoCommit(boolean autoCommit) throws Exception { c.setAutoCommit(autoCommit); }
			public void commit() throws Exception { c.commit(); }
			public void rollback() throws Exception { c.rollback(); }
			public void close() throws Exception { c.close(); }
			public void setFetchSize(int level) throws Exception { c.setIsolation(level); }
			public void clearSession() throws Exception { c.reset(); }
			public CatalogInfo[] getCatalogs() throws Exception { return c.getCatalogs(); }
			public SchemaInfo[] getSchemas(String catalog) throws Exception { return c.getSchemas(catalog); }
			public TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception { return c.getTables(catalog, schema, table, types); }
			public ColumnSpec[] getColumns(String catalog, String schema, String table, String column) throws Exception { return c.getColumns(catalog, schema, table, column); }
			public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception { return c.getPrimaryKeys(catalog, schema, table); }
			public CrossReferenceInfo[] getCrossReferences(String catalog, String schema, String table, int kind) throws Exception { return c.getForeignKeys(catalog, schema, table, kind); }
			public IndexInfo[] getIndexInfo(String catalog, String schema, String table) throws Exception { return c.getProcedures(catalog, schema, table); }
			public RoutineInfo[] getProcedures(String catalog, String schema, String name) throws Exception { return c.getRoutines(catalog, schema, name); }
			public RoutineColumnInfo[] getProcedureColumns(String catalog, String schema, String name) throws Exception { return c.getColumnDescriptors(catalog, schema, name); }
			public RoutineInfo[] getTablePrivileges(String catalog, String schema, String name) throws Exception { return c.getFunctions(catalog, schema, name); }
			public RoutineColumnInfo[] getVersionColumns(String catalog, String schema, String name) throws Exception { return c.getFunctionColumns(catalog, schema, name); }
			public Connection2 executeQuery(DatabaseConnection2 query, ColumnList parameters, int maxRows) throws Exception { return c.executeQuery(query, parameters, maxRows); }
			public void flushData() throws Exception { c.cancel(); }
			public void ensureCredentials() throws Exception { AbstractConnection.ensureCredentials(c); }
			public void disconnect() throws Exception { c.releaseResources(); }
		};
	}
}
