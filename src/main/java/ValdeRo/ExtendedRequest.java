package ValdeRo;

/**
 * A statement run with the extended query protocol: Parse (its SQL, with $1, $2... for the
 * parameters), Bind (the parameter values), Describe, Execute and Sync, as
 * {@link ExtendedQueryOperation} sends them. Its statement and its portal are the unnamed ones
 * unless names are given.
 */
abstract class ExtendedRequest extends ReturningQuery
{
	private final String portal;
	private final ColumnList parameters;

	/**
	 * @param type ExecuteExtended (parse and run), Prepare (parse and describe only) or
	 *        ExecutePrepared (run a statement parsed before)
	 * @param pipelined true to hand the rows to the result in batches
	 * @param suspended the third flag of the request (see AbstractResult)
	 * @param sql the SQL text
	 * @param connection the connection
	 * @param result the result that gets the rows
	 * @param statement the name of the statement on the server ("" for the unnamed one)
	 * @param portal the name of the portal ("" for the unnamed one)
	 * @param parameters the parameter values, or null
	 */
	protected ExtendedRequest(MessageType type, boolean pipelined, boolean suspended, String sql, PgConnection2 connection,
		QueryResultBase result, String statement, String portal, ColumnList parameters)
	{
		super(type, pipelined, suspended, sql, connection, result, 0, null, null, 0);
		setStatement(statement);
		this.portal = portal == null ? "" : portal;
		this.parameters = parameters == null ? new ColumnList() : parameters;
	}

	/** Returns the name of the portal ("" for the unnamed one). */
	public String getPortal()
	{
		return portal;
	}

	/** Returns the parameter values. */
	public ColumnList getParameters()
	{
		return parameters;
	}

	/**
	 * Returns the type OID of each parameter that Parse declares: bytea for binary data, which
	 * Bind sends in binary form; 0 (the server infers it) for the others.
	 */
	public int[] getFormats()
	{
		int[] oids = new int[parameters.size()];
		for (int i = 0; i < oids.length; i++)
		{
			int type = parameters.get(i).getTypeOid();
			oids[i] = type == 2004 || type == -2 || type == -3 || type == -4 ? 17 : 0;
		}
		return oids;
	}
}
