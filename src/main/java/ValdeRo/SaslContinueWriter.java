package ValdeRo;

import java.util.List;

/**
 * SASLResponse ('p') for AuthenticationSASLContinue: the client-final message (with the client
 * proof) made from the server-first message.
 */
class SaslContinueWriter extends AbstractEncodedWriter
{
	private final byte[] serverFirst;

	/**
	 * @param serverFirst the data of the request: the server-first message
	 */
	public SaslContinueWriter(byte[] serverFirst)
	{
		this.serverFirst = serverFirst == null ? new byte[0] : serverFirst;
	}

	@Override
	public Message getMessageType()
	{
		return MessageKinds.PASSWORD;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		return collectPart(parts, ((SaslAuthHandshake) result).continueScram(serverFirst));
	}
}
