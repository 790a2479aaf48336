package ValdeRo;

/**
 * The request that brings the session back to a known state (Flush type): a Sync is sent and the
 * answers up to ReadyForQuery are read ({@link FallbackFactory}, {@link EmptyWriter}).
 */
class QueryJob extends AbstractResult
{
	/**
	 * @param connection the connection
	 */
	public QueryJob(PgConnection2 connection)
	{
		super(MessageType.Flush, false, true, connection, null);
	}
}
