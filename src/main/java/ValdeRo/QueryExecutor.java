package ValdeRo;

public abstract class QueryExecutor
{
	private MetadataCache metadataCache;
	private Connection3 session;

	protected QueryExecutor( Connection3 session, MetadataCache metadataCache )
	{

		this.metadataCache = metadataCache;
		this.session = session;
	}

	protected abstract StatementNode buildRootNode( Connection3 connection ) throws Exception;

	protected abstract Connection2 buildResult( Statement statement, Connection3 connection, boolean b ) throws Exception;

	protected void prepareConnection( Connection3 connection, java.util.Hashtable<String, String> connectionOptions )
	{
	}

	protected Result lookupNode( Expression expression ) throws Exception
	{

		if( !( expression instanceof FunctionNode ) )
		{
			return null;
		}

		Result result = metadataCache.lookup( ( FunctionNode )expression, false );
		if( result != null && result.isValid() )
		{
			return result;
		}

		return null;
	}

	protected boolean isUsable( Result result )
	{
		return result != null && result.isAvailable() && !( result instanceof DeferredResult );
	}

	public Connection2 execute( Statement existingStatement ) throws Exception
	{
		StatementNode rootNode = buildRootNode( session );

		if( rootNode == null )
		{
			return null;
		}

		Connection3 connection = existingStatement.prepare( session, new QueryText( ( ColumnDefault )rootNode ), null, null );
		prepareConnection( connection, existingStatement.getOptions() );

		return buildResult( existingStatement, connection, true );
	}
}
