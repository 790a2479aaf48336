package ValdeRo;

/**
 * Checks that the query was parsed (has a statement and names a table).
 */
public class PipelineStage extends QueryStage
{
	public PipelineStage(ChainStage next)
	{
		super(next);
	}

	@Override
	protected void apply(SqlQuery query)
	{
		if (query.getStatement() == null || query.getTable() == null) {
			throw new SqlException("42000", "The query names no table: " + query.getText());
		}
	}
}
