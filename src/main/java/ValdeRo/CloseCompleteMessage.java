package ValdeRo;

/**
 * CloseComplete ('3'): the server closed the statement or portal of a Close.
 */
class CloseCompleteMessage extends BackendMessage
{
	@Override
	public Message getMessageType()
	{
		return MessageTag.CLOSE_COMPLETE;
	}
}
