package ValdeRo;

/**
 * Checks that the table that the query reads is a metadata table of the provider.
 */
public class HelperStage extends QueryStage
{
	private final MetadataHelper helper;

	public HelperStage(ReaderStage next, MetadataHelper helper)
	{
		super(next);
		this.helper = helper;
	}

	@Override
	protected void apply(SqlQuery query)
	{
		String table = query.getTable().getName();
		if (helper.getTable(table) == null) {
			throw new SqlException("42S02", "Table not found: " + table);
		}
	}
}
