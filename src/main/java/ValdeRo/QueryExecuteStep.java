package ValdeRo;

/**
 * A statement of a bulk run, sent as a simple Query ('Q').
 */
class QueryExecuteStep extends QueryMessage
{
	/**
	 * @param sql the statement
	 */
	public QueryExecuteStep(String sql)
	{
		super(sql);
	}
}
