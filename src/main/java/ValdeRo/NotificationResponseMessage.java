package ValdeRo;

/**
 * NotificationResponse ('A'): a NOTIFY on a channel the session listens to.
 */
class NotificationResponseMessage extends BackendMessage
{
	private int processId;
	private String channel;
	private String payload;

	@Override
	public Message getMessageType()
	{
		return MessageTag.NOTIFICATION_RESPONSE;
	}

	@Override
	protected byte[] parseBody(byte[] body, AbstractResult result) throws Exception
	{
		processId = readInt(body, 0);
		int end = findStringEnd(body, 3);
		channel = readString(body, 4, end - 5);
		int payloadEnd = findStringEnd(body, end - 1);
		payload = readString(body, end, payloadEnd - end - 1);
		return body;
	}

	/** Returns the process id of the session that sent the notification. */
	public int getProcessId()
	{
		return processId;
	}

	/** Returns the channel. */
	public String getChannel()
	{
		return channel;
	}

	/** Returns the payload. */
	public String getPayload()
	{
		return payload;
	}
}
