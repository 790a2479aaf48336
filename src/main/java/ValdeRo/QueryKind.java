package ValdeRo;

/**
 * The kind of a SQL statement under the name that the statement factory and the cache
 * statement give it: the constants of QueryType.
 */
public final class QueryKind
{
	/** A statement that was not parsed. */
	public static final QueryType UNPARSED = QueryType.UNPARSED;

	/** A stored procedure call. */
	public static final QueryType SP = QueryType.SP;

	/** A CACHE statement. */
	public static final QueryType CACHE = QueryType.CACHE;

	/** A query. */
	public static final QueryType SELECT = QueryType.SELECT;

	private QueryKind()
	{
	}
}
