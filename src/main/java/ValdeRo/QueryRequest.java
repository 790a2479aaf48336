package ValdeRo;

/**
 * A statement that a connection is asked to send to the server: its SQL text and the values
 * of its parameters.
 */
public class QueryRequest
{
	private final String sql;
	private final ColumnList parameters;

	/**
	 * Creates a request.
	 *
	 * @param sql the SQL text
	 * @param parameters the values of its parameters, or null for none
	 */
	public QueryRequest(String sql, ColumnList parameters)
	{
		this.sql = sql;
		this.parameters = parameters == null ? new ColumnList() : parameters;
	}

	/** Returns the SQL text. */
	public String getSql()
	{
		return sql;
	}

	/** Returns the values of the parameters (never null). */
	public ColumnList getParameters()
	{
		return parameters;
	}
}
