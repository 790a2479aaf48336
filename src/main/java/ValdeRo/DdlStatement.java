package ValdeRo;

class DdlStatement extends AbstractQueryHandler
{
	@Override
	protected void a(Connection2 cc) throws Exception
	{
		describeQuery(cc);
	}

}
