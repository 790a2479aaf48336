package ValdeRo;

class DdlStatement extends AbstractQueryHandler
{
	@Override
	protected void a(Connection2 cc) throws Exception
	{
		describeQuery(cc);
	}

	/**
	 * Handles the result of the statement (as a).
	 */
	@Override
	protected void processResultSet(Connection2 cc) throws Exception
	{
		a(cc);
	}

}
