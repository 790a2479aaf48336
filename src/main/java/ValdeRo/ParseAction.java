package ValdeRo;

import java.util.List;

/**
 * Parse ('P'): prepares the SQL of the request as a statement (the unnamed one, or a named one
 * kept on the server), declaring the types of its parameters.
 */
class ParseAction extends AbstractEncodedWriter
{
	private final String statement;
	private final int[] parameterTypes;
	private final ColumnList parameters;

	/**
	 * @param statement the name of the statement ("" for the unnamed one)
	 * @param parameterTypes the type OID of each parameter (0: the server infers it), or null
	 * @param parameters the parameter values (their number is declared when no types are given)
	 */
	public ParseAction(String statement, int[] parameterTypes, ColumnList parameters)
	{
		this.statement = statement == null ? "" : statement;
		this.parameterTypes = parameterTypes;
		this.parameters = parameters;
	}

	@Override
	public Message getMessageType()
	{
		return MessageKinds.PARSE;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		String sql = ((ReturningQuery) result).getSql();
		int count = parameterTypes != null ? parameterTypes.length : 0;
		int bytes = collectPart(parts, encodeString(statement)) + collectPart(parts, nullTerminator);
		bytes += collectPart(parts, encodeString(sql == null ? "" : sql)) + collectPart(parts, nullTerminator);
		bytes += collectPart(parts, encodeShort((short) count));
		for (int i = 0; i < count; i++)
		{
			bytes += collectPart(parts, encodeInt(parameterTypes[i]));
		}
		return bytes;
	}

	@Override
	public String toString()
	{
		return super.toString() + (statement.length() == 0 ? "" : " (" + statement + ")")
			+ (parameters == null ? "" : " (Parameters count: " + parameters.size() + ")");
	}
}
