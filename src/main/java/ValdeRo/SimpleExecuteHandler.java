package ValdeRo;

/**
 * Runs a simple query (Query, then the answers up to ReadyForQuery) with a {@link RunQueryAction}.
 */
class SimpleExecuteHandler extends AbstractQueryExecutor<PostgresCachedResult>
{
	/**
	 * @param query the query
	 */
	public SimpleExecuteHandler(PostgresCachedResult query)
	{
		super(query);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected BufferedNodeWriter<PostgresCachedResult> createHandler(BufferedNodeWriter<PostgresCachedResult> previous) throws Exception
	{
		return previous == null ? new RunQueryAction<PostgresCachedResult>() : null;
	}
}
