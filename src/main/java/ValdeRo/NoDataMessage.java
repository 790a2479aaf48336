package ValdeRo;

/**
 * NoData ('n'): the statement or portal described returns no rows.
 */
class NoDataMessage extends BackendMessage
{
	@Override
	public Message getMessageType()
	{
		return MessageTag.NO_DATA;
	}
}
