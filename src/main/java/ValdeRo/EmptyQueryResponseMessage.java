package ValdeRo;

/**
 * EmptyQueryResponse ('I'): the query string was empty (it comes instead of CommandComplete).
 */
class EmptyQueryResponseMessage extends BackendMessage
{
	@Override
	public Message getMessageType()
	{
		return MessageTag.EMPTY_QUERY_RESPONSE;
	}
}
