/*
 * Serves catalog lookups and queries through an internal DualConnection set up at construction.
 * Table, view, column and routine lookups go to one CatalogQuery. executeQuery answers DUAL
 * queries directly and runs every other query through a stage chain before preparing and executing
 * it on the execution connection.
 */
package ValdeRo;

import java.util.Hashtable;

final class MetadataProvider extends ProviderBase implements MetadataApi
{
	private ExecutionConnection connection;
	private MetadataHelper helper;
	private DatabaseConnection dbConnection;
	private final CatalogQuery executor;
	/**
	 * Passed to the helper in the constructor; nothing else in this class reads it.
	 */
	private final Hashtable<String, MetadataListBase> cache = new Hashtable<String, MetadataListBase>();
	private final ErrorLogger errorLogger;
	private final NamedHandlerRegistry registry;
	private final String name;

	/**
	 * The helper is built on the connection, and the connection then receives the helper and its
	 * properties before initialize. The executor and the execution connection are obtained only
	 * after initialize.
	 */
	public MetadataProvider(ProviderOptions ctx, NamedHandlerRegistry requestQueue,
		String source, ErrorLogger errorLogger) throws Exception
	{
		super("ProviderBase", "database=INFORMATION_SCHEMA");
		this.errorLogger = errorLogger;
		this.registry = requestQueue;
		this.name = source;
		DualConnection dual = new DualConnection("MYSQL");
		this.dbConnection = dual;
		this.helper =
			new MetadataHelper(this.dbConnection, ctx, requestQueue, cache, source, this.errorLogger);
		dual.setHelper(this.helper);
		dual.setProperty("schema", "MYSQL");
		dual.setProperty("TransportConnectOnOpen", "FALSE");
		dual.setProperty("IncludeDualTable", "TRUE");
		dual.initialize();
		this.executor = new CatalogQuery(this.dbConnection, null);
		this.helper.setExecutor(this.executor);
		this.connection = dual.getExecutionConnection();
	}

	@Override
	public void register(String queryId, ProviderBase provider)
	{
		this.registry.register(queryId, provider);
	}

	@Override
	public void close() throws Exception
	{
		// The executor is closed before the execution connection.
		this.executor.close();
		this.connection.close();
	}

	@Override
	public void open() throws Exception
	{
	}

	@Override
	public TableInfo[] getTables(String linkId, String databaseName, String tableName) throws Exception
	{
		// Tables and views differ only in the type filter passed to the same executor call.
		return this.executor.getTables(linkId, databaseName, tableName, new String[] { "TABLE" });
	}

	@Override
	public TableInfo[] getViews(String linkId, String databaseName, String tableName) throws Exception
	{
		return this.executor.getTables(linkId, databaseName, tableName, new String[] { "VIEW" });
	}

	@Override
	public ColumnInfo[] getColumns(String linkId, String databaseName, String tableName) throws Exception
	{
		return this.executor.getColumns(linkId, databaseName, tableName, (String)null);
	}

	@Override
	public ColumnDescriptor[] getColumnDescriptors(String linkId, String databaseName, String tableName) throws Exception
	{
		return this.executor.getColumnDescriptors(linkId, databaseName, tableName);
	}

	@Override
	public RoutineRecord[] getRoutines(String linkId, String databaseName) throws Exception
	{
		return this.executor.getRoutines(linkId, databaseName, null);
	}

	@Override
	public Connection2 executeQuery(SqlQuery columnDefs, QueryParameters metaProvider, int options) throws Exception
	{
		// A query on a table named DUAL, in any letter case, skips the stage chain and runs
		// against the dual source with a limit of one row.
		if (StringUtils.equalsIgnoreCase("DUAL", columnDefs.getTable().getName())) {
			DualSourceQuery source2 = new DualSourceQuery();
			source2.setConnection((ConnectionProperties)this.dbConnection);
			source2.setQuery(columnDefs);
			source2.setLimit(1);
			source2.execute();
			return source2.getResult();
		}
		// The stages are built from the inside out, so VisitorStage is outermost and WriterStage
		// innermost; process runs the whole chain on the query before it is logged and prepared.
		WriterStage writerStage = new WriterStage(null);
		ReaderStage readerStage = new ReaderStage(writerStage, this.dbConnection);
		HelperStage helperStage = new HelperStage(readerStage, this.helper);
		ChainStage chainStage = new ChainStage(helperStage);
		PipelineStage pipelineStage = new PipelineStage(chainStage);
		QueryStage stage = new VisitorStage(pipelineStage);
		stage.setErrorLogger(this.errorLogger);
		stage.setName(this.name);
		stage.process(columnDefs);
		if (this.errorLogger != null) {
			this.errorLogger.log(2, this.name, "The optimized query [" + QueryFormatter.format(new QueryTextBuilder().build(columnDefs.getStatement()) + "]"));
		}
		// The prepared statement is closed in finally, whether execute returns or throws.
		UnbufferedConnection statement = this.connection.prepare(new QueryText(columnDefs, 1));
		try {
			return this.connection.execute(statement, metaProvider, options);
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	@Override
	public int executeUpdate(SqlQuery columnDefs, QueryParameters metaProvider) throws Exception
	{
		// Updates, text queries and rewrites do no work here: they return 0, null and the
		// unchanged query.
		return 0;
	}

	@Override
	public Connection2 executeText(String sourceId, QueryParameters metaProvider) throws Exception
	{
		return null;
	}

	@Override
	public SqlQuery rewrite(SqlQuery columnDefs, QueryParameters metaProvider) throws Exception
	{
		return columnDefs;
	}

	@Override
	public void setOptions(NormalizationOptions options)
	{
		this.dbConnection.setOptions(options);
	}
}
