package ValdeRo;

/**
 * A result that computes the projection of a SELECT over the rows of another result: each
 * output column is a column of the source (by name, or all of them for * or an empty list) or
 * a literal value. It returns at most as many rows as the row limit of the SELECT. It is the
 * {@link LocalEvaluator} under the names its callers give its settings.
 */
public class ProjectionCursor extends LocalEvaluator
{
	/**
	 * Creates the projection.
	 *
	 * @param context the connection
	 * @param select the SELECT whose projection is computed
	 * @param source the rows it reads
	 */
	public ProjectionCursor(ConnectionProperties context, Node select, Connection2 source)
	{
		super(context, select, source);
	}

	/** Sets the options of the query (see setSettings). */
	public void setOptions(QueryOptions options)
	{
		setSettings(options);
	}

	/**
	 * Sets whether the result may be cached, that is, read as it streams (true) or computed
	 * whole when it opens (false; see setStreaming).
	 */
	public void setCacheable(boolean cacheable)
	{
		setStreaming(cacheable);
	}
}
