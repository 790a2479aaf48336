package ValdeRo;

/**
 * Logs the query that enters the metadata stages.
 */
public class ChainStage extends QueryStage
{
	public ChainStage(HelperStage next)
	{
		super(next);
	}

	@Override
	protected void apply(SqlQuery query)
	{
		log(2, "The query [" + QueryFormatter.format(query.getText()) + "]");
	}
}
