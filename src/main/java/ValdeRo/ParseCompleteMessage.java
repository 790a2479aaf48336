package ValdeRo;

/**
 * ParseComplete ('1'): the server parsed the statement of a Parse.
 */
class ParseCompleteMessage extends BackendMessage
{
	@Override
	public Message getMessageType()
	{
		return MessageTag.PARSE_COMPLETE;
	}
}
