/*
 * Runs a statement built by a subclass. execute asks buildRootNode for a root node from the
 * session and prepares it through the existing statement. prepareConnection, a no-op by default,
 * can then adjust the prepared connection, and buildResult receives both. A null root node makes
 * execute return null.
 */
package ValdeRo;

public abstract class QueryExecutor
{
	private MetadataCache metadataCache;
	private Connection session;

	protected QueryExecutor( Connection session, MetadataCache metadataCache )
	{

		this.metadataCache = metadataCache;
		this.session = session;
	}

	protected abstract StatementNode buildRootNode( Connection connection ) throws Exception;

	protected abstract ResultSet buildResult( Statement statement, Connection connection, boolean b ) throws Exception;

	protected void prepareConnection( Connection connection, ConnectionOptions connectionOptions )
	{
	}

	/**
	 * Only FunctionNode expressions are looked up in the metadata cache; a missing or invalid
	 * entry gives null.
	 */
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
		// A DeferredResult never counts as usable, even when it is available.
		return result != null && result.isAvailable() && !( result instanceof DeferredResult );
	}

	public ResultSet execute( Statement existingStatement ) throws Exception
	{
		StatementNode rootNode = buildRootNode( session );

		if( rootNode == null )
		{
			return null;
		}

		Connection connection = existingStatement.prepare( session, new QueryText( rootNode ), null, null );
		prepareConnection( connection, existingStatement.getOptions() );

		return buildResult( existingStatement, connection, true );
	}
}
