package ValdeRo;

/**
 * ParameterDescription ('t'): the type OIDs of the parameters of a statement.
 */
class ParameterDescriptionMessage extends BackendMessage
{
	private long[] typeOids = new long[0];

	@Override
	public Message getMessageType()
	{
		return MessageTag.PARAMETER_DESCRIPTION;
	}

	@Override
	protected byte[] parseBody(byte[] body, AbstractResult result) throws Exception
	{
		int count = readInt16(body, 0);
		typeOids = new long[count];
		for (int i = 0; i < count; i++)
		{
			typeOids[i] = readUInt32(body, 2 + 4 * i);
		}
		return body;
	}

	/**
	 * Returns the type OID of each parameter.
	 */
	public long[] getTypeOids()
	{
		return typeOids;
	}
}
