package ValdeRo;

/**
 * ParameterStatus ('S'): the value of a run-time parameter of the server (server_version,
 * TimeZone, client_encoding, ...), sent at login and when it changes.
 */
class ParamValue extends BackendMessage
{
	private String name;
	private String value;

	@Override
	public Message getMessageType()
	{
		return MessageTag.PARAMETER_STATUS;
	}

	@Override
	protected byte[] parseBody(byte[] body, AbstractResult result) throws Exception
	{
		int end = findStringEnd(body, -1);
		name = readString(body, 0, end - 1);
		int valueEnd = findStringEnd(body, end - 1);
		value = readString(body, end, valueEnd - end - 1);
		return body;
	}

	/** Returns the name of the parameter. */
	public String getName()
	{
		return name;
	}

	/** Returns the value of the parameter. */
	public String getValue()
	{
		return value;
	}
}
