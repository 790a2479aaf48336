package ValdeRo;

/**
 * A source that the engine reads its data and metadata from: ExecModel is one (and runs the
 * queries it cannot hand on), {@link SourceAccess} holds the one it stands in front of. These
 * are {@link Connection3}'s operations under the names ExecModel gives them (executeQuery is
 * prepare, createStatement connect, getParentModel duplicate, ...), with the schemas given as
 * {@link NamedValues} as in {@link DataSession}.
 */
public interface DataAccess
{
	Connection2 executeQuery(DatabaseConnection2 statement, ColumnList columns, int fetchSize) throws Exception;

	DatabaseConnection2 createStatement(ConnectionContext context) throws Exception;

	ResultMetadata getResultMetadata(DatabaseConnection2 statement) throws Exception;

	void runStatement(DatabaseConnection2 statement) throws Exception;

	CatalogInfo[] getCatalogs() throws Exception;

	NamedValues[] getSchemas(String catalog) throws Exception;

	TableInfo[] getTables(String catalog, String schema, String name, String[] types) throws Exception;

	ColumnSpec[] getColumns(String catalog, String schema, String table, String column) throws Exception;

	PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

	/** Returns the foreign keys of a table (direction: those it imports, exports or both). */
	ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int direction) throws Exception;

	IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception;

	RoutineRecord[] getProcedures(String catalog, String schema, String pattern) throws Exception;

	ColumnDescriptor[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception;

	RoutineRecord[] getFunctions(String catalog, String schema, String pattern) throws Exception;

	ColumnDescriptor[] getFunctionParameters(String catalog, String schema, String function) throws Exception;

	boolean getAutoCommit() throws Exception;

	void setAutoCommit(boolean value) throws Exception;

	void beginTransaction() throws Exception;

	void commitTransaction() throws Exception;

	void rollbackTransaction() throws Exception;

	void setIsolationLevel(int value) throws Exception;

	/** Writes out what the source holds back (buffered changes). */
	void flushState() throws Exception;

	/** Sends what waits to be sent to the source. */
	void flushPending() throws Exception;

	/** Stops what the source runs. */
	void stopExecution() throws Exception;

	/** Returns the data access this one reads from, or null when it is the last of the chain. */
	DataAccess getParentModel() throws Exception;
}
