package ValdeRo;

/**
 * The request that closes a statement prepared on the server (Close, then Sync).
 */
class CloseStatementMessage extends PostgresCachedResult
{
	/**
	 * @param statementName the name of the statement
	 * @param connection the connection it was prepared on
	 * @param statement the result of the statement, or null
	 */
	public CloseStatementMessage(String statementName, PgConnection2 connection, QueryResultBase statement)
	{
		super(MessageType.CloseStatement, false, true, "", connection, statement, 0, "");
		setStatement(statementName);
	}

	@Override
	public boolean isDiscardingRows()
	{
		return true;
	}
}
