package ValdeRo;

/**
 * Runs a statement prepared before on the server with parameter values: Bind, Describe of the
 * portal, Execute and Sync.
 */
class PreparedPortalHandler extends AbstractQueryExecutor<ExtendedRequest>
{
	/**
	 * @param query the run (its statement is the name of the prepared statement)
	 */
	public PreparedPortalHandler(ExtendedRequest query)
	{
		super(query);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected BufferedNodeWriter<ExtendedRequest> createHandler(BufferedNodeWriter<ExtendedRequest> previous) throws Exception
	{
		if (previous != null)
		{
			return null;
		}
		return new RunQueryAction<ExtendedRequest>()
		{
			@Override
			protected AbstractEncodedWriter createExecuteAction(ExtendedRequest query)
			{
				return new FetchAction(true, query.getPortal());
			}

			@Override
			protected AbstractEncodedWriter defaultOutcomeAction(ExtendedRequest query, AbstractEncodedWriter sent) throws Exception
			{
				if (sent.getType().is(QueryTag.BIND))
				{
					return new DescribeAction(query.getPortal());
				}
				if (sent.getType().is(QueryTag.DESCRIBE))
				{
					return new ExecuteAction(query.getPortal(), query.getParameters(), query.getFormats());
				}
				return null;
			}

			@Override
			public String toString()
			{
				return "Run prepared statement";
			}
		};
	}
}
