package ValdeRo;

/**
 * The result reader of SQL run on the connection ({@link PgConnection2#runQuery}): it sends the
 * SQL (as a simple query, or as an extended query when it has parameters), then reads the
 * columns and rows of the result, and the number of rows changed.
 */
class SimpleQuery extends AbstractStatement2
{
	/**
	 * @param sql the SQL text ($1, $2... for the parameters)
	 * @param parameters the parameter values, or null
	 * @param mode the execution mode
	 * @param connection the connection
	 * @param context the options of the statement
	 */
	public SimpleQuery(String sql, ColumnList parameters, int mode, PgConnection2 connection, Element context)
	{
		super(sql, parameters, mode, connection, context);
	}

	@Override
	protected AbstractResult createResult(MessageType type, boolean pipelined, boolean suspended) throws Exception
	{
		ColumnList parameters = getParameters();
		if (parameters != null && parameters.size() > 0)
		{
			return new ExtendedMessage(pipelined, suspended, getQueryText(), getConnection(), this, parameters);
		}
		return new PostgresCachedResult(MessageType.ExecuteSimple, pipelined, suspended, getQueryText(), getConnection(), this, 0, "");
	}
}
