package ValdeRo;

import java.util.List;

/**
 * Query ('Q'): a simple query, one or more SQL statements run as they are.
 */
class QueryMessage extends QueryStep
{
	private final String sql;

	/**
	 * @param sql the SQL text
	 */
	public QueryMessage(String sql)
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
		return collectPart(parts, sql == null ? "" : sql);
	}

	@Override
	public String toString()
	{
		return super.toString() + " (" + sql + ")";
	}
}
