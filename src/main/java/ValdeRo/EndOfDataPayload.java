package ValdeRo;

import java.util.List;

/**
 * CopyDone ('c'): all the data of a COPY ... FROM STDIN has been sent.
 */
class EndOfDataPayload extends AbstractEncodedWriter
{
	@Override
	public Message getMessageType()
	{
		return MessageKinds.COPY_DONE;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		return 0;
	}
}
