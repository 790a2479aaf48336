package ValdeRo;

/**
 * Closes a statement prepared on the server with a {@link CloseStatementWriter}.
 */
class CloseStatementHandler extends AbstractQueryExecutor<PostgresCachedResult>
{
	/**
	 * @param request the statement to close
	 */
	public CloseStatementHandler(CloseStatementMessage request)
	{
		super(request);
	}

	@Override
	protected BufferedNodeWriter<PostgresCachedResult> createHandler(BufferedNodeWriter<PostgresCachedResult> previous) throws Exception
	{
		return previous == null ? new CloseStatementWriter() : null;
	}
}
