package ValdeRo;

/**
 * Prepares a named statement on the server without running it: Parse, Describe of the
 * statement, Sync. The result gets the types of the parameters and the columns.
 */
class PrepareHandler extends AbstractQueryExecutor<ExtendedRequest>
{
	/**
	 * @param query the statement to prepare (its name is the request's statement)
	 */
	public PrepareHandler(ExtendedRequest query)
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
				return new ParseAction(query.getStatement(), query.getFormats(), query.getParameters());
			}

			@Override
			protected AbstractEncodedWriter defaultOutcomeAction(ExtendedRequest query, AbstractEncodedWriter sent) throws Exception
			{
				if (sent.getType().is(QueryTag.PARSE))
				{
					return new DescribeAction(query.getStatement(), true);
				}
				if (sent.getType().is(QueryTag.DESCRIBE))
				{
					return new SyncMessage();
				}
				return null;
			}

			@Override
			public String toString()
			{
				return "Prepare statement";
			}
		};
	}
}
