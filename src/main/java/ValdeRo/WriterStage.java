package ValdeRo;

/**
 * The last stage: keeps the SQL text of the query as it runs.
 */
public class WriterStage extends QueryStage
{
	private String sql;

	public WriterStage(QueryStage next)
	{
		super(next);
	}

	@Override
	protected void apply(SqlQuery query)
	{
		sql = new QueryTextBuilder().build(query.getStatement());
	}

	/** Returns the SQL text of the last query, or null. */
	public String getSql()
	{
		return sql;
	}
}
