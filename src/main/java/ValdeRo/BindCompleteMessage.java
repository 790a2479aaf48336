package ValdeRo;

/**
 * BindComplete ('2'): the server made the portal of a Bind.
 */
class BindCompleteMessage extends BackendMessage
{
	@Override
	public Message getMessageType()
	{
		return MessageTag.BIND_COMPLETE;
	}
}
