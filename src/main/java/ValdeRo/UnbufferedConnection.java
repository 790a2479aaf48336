package ValdeRo;

/**
 * A query prepared on an {@link ExecutionConnection}: the query and the metadata table that it
 * reads, whose rows are produced as they are read.
 */
public class UnbufferedConnection
{
	private final QueryText query;
	private final MetadataListBase table;
	private boolean closed;

	/**
	 * Creates a prepared query.
	 *
	 * @param query the query
	 * @param table the metadata table that it reads
	 */
	public UnbufferedConnection(QueryText query, MetadataListBase table)
	{
		this.query = query;
		this.table = table;
	}

	public QueryText getQuery()
	{
		return query;
	}

	public MetadataListBase getTable()
	{
		return table;
	}

	public boolean isClosed()
	{
		return closed;
	}

	/** Releases the prepared query; it cannot run again. */
	public void close()
	{
		closed = true;
	}
}
