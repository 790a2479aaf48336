package ValdeRo;

import java.util.List;

/**
 * A last message of an exchange: no answer of the server is awaited after it, and the flow ends
 * once it is sent. This one sends nothing; subclasses that send a message set its type.
 */
class CloseResponse extends AbstractEncodedWriter
{
	@Override
	public Message getMessageType()
	{
		return MessageKinds.NO_OP;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		return 0;
	}
}
