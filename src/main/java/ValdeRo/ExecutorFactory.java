package ValdeRo;

/**
 * The data access that ExecModel hands queries on to: the source's data access (or the one that
 * overrides it), under the names of {@link DataAccess}.
 */
public class ExecutorFactory extends SourceAccess implements DataAccess
{
	/**
	 * @param source the settings of the connection
	 * @param dataAccess the data access queries run through
	 */
	public ExecutorFactory(ConfigSource source, DataAccess dataAccess)
	{
		super(source, dataAccess);
	}

	public DatabaseConnection2 createStatement(ConnectionContext context) throws Exception
	{
		return createConnection(context);
	}

	public ResultMetadata getResultMetadata(DatabaseConnection2 statement) throws Exception
	{
		return describeQuery(statement);
	}

	public NamedValues[] getSchemas(String catalog) throws Exception
	{
		return fetchSchemas(catalog);
	}

	public boolean getAutoCommit() throws Exception
	{
		return isAutoCommit();
	}

	public DataAccess getParentModel()
	{
		return getDataAccess();
	}
}
