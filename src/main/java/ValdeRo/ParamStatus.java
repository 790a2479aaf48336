package ValdeRo;

/**
 * BackendKeyData ('K'): the process id and the secret key of the session, which a cancel request
 * names.
 */
class ParamStatus extends BackendMessage
{
	private int processId;
	private int secretKey;

	@Override
	public Message getMessageType()
	{
		return MessageTag.BACKEND_KEY_DATA;
	}

	@Override
	protected byte[] parseBody(byte[] body, AbstractResult result) throws Exception
	{
		processId = readInt(body, 0);
		secretKey = readInt(body, 4);
		return body;
	}

	/** Returns the process id of the session. */
	public int getProcessId()
	{
		return processId;
	}

	/** Returns the secret key of the session. */
	public int getSecretKey()
	{
		return secretKey;
	}
}
