package ValdeRo;

class PostgresCachedResult extends ReturningQuery 
{
	public PostgresCachedResult(
		MessageType msgType, boolean ppd, boolean useProps,
		String query, PgConnection2 connContext, 
		QueryResultBase resultSet, int plan, String cte) 
	{
		super(msgType, ppd, useProps, query, connContext, 
			resultSet, plan, cte, null, 0);
	}	
	
	/**
	 *	Return whether all data has been exhausted
	 *
	 *	@return Whether all data has been exhausted
	 */
	@Override
	public boolean isEndOfData() 
	{
		 return getSource().supportsScrollBack();
	}
}
