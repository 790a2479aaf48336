package ValdeRo;

/**
 * A statement that runs its query on the data source as it is: no local evaluation, no rewrite;
 * the data source prepares the query and runs it with the parameter values and the mode.
 */
class DirectQueryCommand extends AbstractTask
{
	/**
	 * Sets the connection that the query runs for.
	 *
	 * @param context the connection
	 */
	public void setContext(ConnectionProperties context)
	{
		setConnection(context);
	}

	/**
	 * Sets the query to run.
	 *
	 * @param statement the parsed query
	 */
	public void setStatement(QueryText statement)
	{
		setQueryText(statement);
	}
}
