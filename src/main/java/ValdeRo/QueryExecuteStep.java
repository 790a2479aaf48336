package ValdeRo;

import java.util.List;

/**
 * A statement of a bulk run, sent as a simple Query ('Q').
 */
class QueryExecuteStep extends QueryStep
{
	private final String sql;

	/**
	 * @param sql the statement
	 */
	public QueryExecuteStep(String sql)
	{
		this.sql = sql;
	}

	@Override
	public Message getMessageType()
	{
		return MessageKinds.QUERY;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		return collectPart(parts, sql);
	}
}
