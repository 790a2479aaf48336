package ValdeRo;

/**
 * Makes, for a table of a connection, the statement that reads its rows and the data source that
 * runs it (SysIdentityTable reads the LastResultInfo table through it when a result kept no rows).
 */
public class QueryRunnerFactory
{
	private final ConnectionProperties connection;

	/** Makes the factory of a connection. */
	public QueryRunnerFactory(ConnectionProperties connection)
	{
		this.connection = connection;
	}

	/** Makes the statement SELECT * FROM table on the data source that runs it. */
	public DatabaseConnection2 createConnection(TableName table) throws Exception
	{
		return createExecutor(table).connect(new ConnectionContext(QueryText.parse("SELECT * FROM " + table.getFullName()), 1));
	}

	/** Returns the data source that runs the statements on a table: the connection's own. */
	public Connection3 createExecutor(TableName table) throws Exception
	{
		return connection.getDataSource();
	}
}
