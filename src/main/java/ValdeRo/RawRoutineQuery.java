package ValdeRo;

/**
 * A call of a routine given as a text that the driver does not read (as SELECT * FROM f(...)
 * made from an EXEC or a CALL it could not parse): the text runs as it is, its parameters are
 * not mapped and it is not prepared.
 */
class RawRoutineQuery extends RoutineQuery
{
	/**
	 * Creates a call.
	 *
	 * @param connection the live connection
	 * @param sql the text that runs the call
	 */
	public RawRoutineQuery(PgConnection2 connection, String sql)
	{
		super(connection, sql, null, null, false, null, null);
	}

	@Override
	public boolean usesMeta()
	{
		return false;
	}

	@Override
	public boolean hasParamMeta()
	{
		return false;
	}
}
