package ValdeRo;

/**
 * A data access that executes queries itself over the sources below it (ExecModel): it
 * evaluates a query against its source, makes the executable node of a query and executes a
 * node of a query tree.
 */
public interface ExecutionSource extends DataAccess, Connector
{
	ConfigSource getSource();

	ExecOptions getOptions();

	/** Evaluates how much of a statement's query the source runs itself. */
	ConnectionContext2 evaluateQuery(DatabaseConnection2 query) throws Exception;

	/** Returns the data access that queries pushed on from this one run through. */
	DataAccess createDataAccess() throws Exception;

	ExecutableQuery createQueryNode(DatabaseConnection2 statement, SqlQuery query, ColumnList parameters, NodeOptions options) throws Exception;

	/** Makes the executor of a node of a query tree (a table read or a set operation). */
	QueryResultSet executeTree(ColumnDefault node, QueryParams parameters, TableName name, JoinType joinType) throws Exception;

	/** Writes a query about to run to the log. */
	void logQuery(DatabaseConnection2 query);

	/** Executes an executable query; recursive: again through this source's evaluation. */
	Connection2 executeQuery(ExecutableQuery query, int bufferSize, boolean recursive) throws Exception;

	/** Executes a query of the metadata tables, or returns null when it is not one. */
	Connection2 tryMetaExecution(DatabaseConnection2 statement, ColumnList columns, int fetchSize) throws Exception;

	void close() throws Exception;
}
