package ValdeRo;

/**
 * The flow that brings the session back to a known state: it sends a Sync and reads what the
 * server sends up to ReadyForQuery (an error the server reports is kept by the request).
 */
class EmptyWriter extends BufferedNodeWriter<QueryJob>
{
	@Override
	protected AbstractEncodedWriter firstNode(QueryJob job) throws Exception
	{
		return new SyncMessage();
	}

	@Override
	protected AbstractEncodedWriter nextNode(QueryJob job, AbstractEncodedWriter sent, BackendMessage message) throws Exception
	{
		if (message.getType().is(MessageTag.READY_FOR_QUERY))
		{
			job.getEncoding().setBlockState(((ReadyForQueryMessage) message).getBlockState());
			return null;
		}
		return NullWriter.INSTANCE;
	}

	@Override
	public String toString()
	{
		return "Synchronize session";
	}
}
