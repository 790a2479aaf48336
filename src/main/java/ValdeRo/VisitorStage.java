package ValdeRo;

/**
 * The first stage: the metadata tables are read only, so only queries (SELECT) pass.
 */
public class VisitorStage extends QueryStage
{
	public VisitorStage(PipelineStage next)
	{
		super(next);
	}

	@Override
	protected void apply(SqlQuery query)
	{
		if (query.getType() != QueryType.SELECT) {
			throw new SqlException("HY000", "The metadata tables are read only: only SELECT queries are supported.");
		}
	}
}
