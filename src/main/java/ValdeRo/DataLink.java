package ValdeRo;

/**
 * A link in a connection's chain as {@link DelegatingLink} names it: {@link Connection3}'s
 * operations under other names (isEndOfData is isConnected, getColumns() getCatalogs,
 * getTables(catalog) getSchemas, getProcedures the tables, getIndexes the columns, getSchemas the
 * indexes, getTypeInfo the foreign keys, getCatalogs the procedures, getExportedKeys their
 * parameters, getImportedKeys the functions, getUdts their parameters, getRowIdentifier connect,
 * getStatement getResultMetadata, fetchRow prepare, flushBatch commit, commitPending rollback,
 * closeStatement cancel, setFetchSize setIsolation, setFilter disconnect, noOp close).
 * {@link LinkBase} gives a link's operations under Connection3's names.
 */
public interface DataLink extends Connection3
{
	boolean isEndOfData() throws Exception;

	/** Clears the warnings of the connection. */
	void clearWarnings() throws Exception;

	void closeStatement() throws Exception;

	void setFetchSize(int level) throws Exception;

	void setFilter(DatabaseConnection2 statement) throws Exception;

	void noOp() throws Exception;

	ColumnEntry[] getColumns() throws Exception;

	NamedValues[] getTables(String catalog) throws Exception;

	ProcedureInfo[] getProcedures(String catalog, String schema, String table, String[] types) throws Exception;

	ColumnInfo[] getIndexes(String catalog, String schema, String table, String column) throws Exception;

	ForeignKeyInfo[] getTypeInfo(String catalog, String schema, String table, int which) throws Exception;

	SchemaInfo[] getSchemas(String catalog, String schema, String table) throws Exception;

	RoutineRecord[] getCatalogs(String catalog, String schema, String name) throws Exception;

	ColumnDescriptor[] getExportedKeys(String catalog, String schema, String name) throws Exception;

	RoutineRecord[] getImportedKeys(String catalog, String schema, String name) throws Exception;

	ColumnDescriptor[] getUdts(String catalog, String schema, String name) throws Exception;

	DatabaseConnection2 getRowIdentifier(ConnectionContext context) throws Exception;

	ResultMetadata getStatement(DatabaseConnection2 statement) throws Exception;

	Connection2 fetchRow(DatabaseConnection2 statement, ColumnList values, int mode) throws Exception;

	void flushBatch() throws Exception;

	void commitPending() throws Exception;
}
