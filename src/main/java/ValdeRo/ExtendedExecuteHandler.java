package ValdeRo;

/**
 * Runs an extended query (Parse, Bind, Describe, Execute, Sync) with an
 * {@link ExtendedQueryOperation}.
 */
class ExtendedExecuteHandler extends AbstractQueryExecutor<ExtendedRequest>
{
	/**
	 * @param query the query
	 */
	public ExtendedExecuteHandler(ExtendedRequest query)
	{
		super(query);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected BufferedNodeWriter<ExtendedRequest> createHandler(BufferedNodeWriter<ExtendedRequest> previous) throws Exception
	{
		return previous == null ? new ExtendedQueryOperation() : null;
	}
}
