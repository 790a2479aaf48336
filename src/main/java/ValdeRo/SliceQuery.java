package ValdeRo;

/**
 * A query the engine runs in slices: the query pushed to the source (its source) and how it is
 * split (see KeySliceQuery and PartitionSliceQuery). Its SQL text is the source's.
 */
public abstract class SliceQuery extends QueryNode
{
	private QueryNode source;

	protected SliceQuery()
	{
		super(null);
	}

	/** Sets the query pushed to the source that the slices split. */
	public void setSource(QueryNode source)
	{
		this.source = source;
		setTable(source == null ? null : source.getTable());
	}

	/** Returns the query pushed to the source that the slices split. */
	public QueryNode getSource()
	{
		return source;
	}

	@Override
	public String toSql()
	{
		return source == null ? super.toSql() : source.toSql();
	}
}
