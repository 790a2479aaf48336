package ValdeRo;

import java.util.List;

/**
 * Terminate ('X'): ends the session. The server closes the connection without an answer.
 */
class QuitResponse extends AbstractEncodedWriter
{
	@Override
	public Message getMessageType()
	{
		return MessageKinds.TERMINATE;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		return 0;
	}
}
