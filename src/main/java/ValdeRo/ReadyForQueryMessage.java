package ValdeRo;

/**
 * ReadyForQuery ('Z'): the server waits for a new query. Its status tells the transaction state:
 * 'I' idle, 'T' in a transaction block, 'E' in a failed transaction block.
 */
class ReadyForQueryMessage extends BackendMessage
{
	private byte status = 'I';

	@Override
	public Message getMessageType()
	{
		return MessageTag.READY_FOR_QUERY;
	}

	@Override
	protected byte[] parseBody(byte[] body, AbstractResult result) throws Exception
	{
		if (body.length > 0)
		{
			status = body[0];
		}
		return body;
	}

	/**
	 * Returns the transaction state.
	 */
	public BlockState getBlockState()
	{
		switch (status)
		{
			case 'T':
				return BlockState.InBlock;
			case 'E':
				return BlockState.Failed;
			default:
				return BlockState.OutOfBlock;
		}
	}
}
