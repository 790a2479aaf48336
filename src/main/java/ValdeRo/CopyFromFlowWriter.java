package ValdeRo;

/**
 * The flow of a COPY ... FROM STDIN: the statement is sent as a Query; when the server answers
 * CopyInResponse, the data follow in blocks (CopyData), then CopyDone; then the command's end
 * and ReadyForQuery are read (see {@link RunCopyFromStep}).
 */
class CopyFromFlowWriter extends RunCopyFromStep
{
	@Override
	protected AbstractEncodedWriter executeStep(CopyFromStreamResult record, AbstractEncodedWriter message) throws Exception
	{
		// the data are sent once the server is in copy mode (CopyInResponse)
		if (message.getType().is(MessageKinds.QUERY))
		{
			return null;
		}
		return super.executeStep(record, message);
	}
}
