package ValdeRo;

/**
 * CommandComplete ('C'): a command ended; its tag tells which and, for INSERT, UPDATE, DELETE,
 * SELECT, MOVE, FETCH and COPY, the number of rows ("INSERT 0 3", "UPDATE 2", "SELECT 5").
 */
class CommandCompleteMessage extends BackendMessage
{
	private String tag;

	@Override
	public Message getMessageType()
	{
		return MessageTag.COMMAND_COMPLETE;
	}

	@Override
	protected byte[] parseBody(byte[] body, AbstractResult result) throws Exception
	{
		int end = body.length;
		while (end > 0 && body[end - 1] == 0)
		{
			end--;
		}
		tag = readString(body, 0, end);
		return body;
	}

	/**
	 * Returns the command tag.
	 */
	public String getTag()
	{
		return tag;
	}
}
