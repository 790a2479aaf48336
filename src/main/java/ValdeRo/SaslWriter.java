package ValdeRo;

import java.util.HashSet;
import java.util.List;

/**
 * SASLInitialResponse ('p') for AuthenticationSASL: the mechanism chosen among those the server
 * lists (SCRAM-SHA-256), then the length and the bytes of the client-first message.
 */
class SaslWriter extends AbstractEncodedWriter
{
	private final byte[] mechanisms;

	/**
	 * @param mechanisms the data of the request: the names of the mechanisms, each ended by a
	 *        zero byte, then a zero byte
	 */
	public SaslWriter(byte[] mechanisms)
	{
		this.mechanisms = mechanisms == null ? new byte[0] : mechanisms;
	}

	@Override
	public Message getMessageType()
	{
		return MessageKinds.PASSWORD;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		HashSet<String> names = new HashSet<String>();
		int start = 0;
		for (int i = 0; i < mechanisms.length; i++)
		{
			if (mechanisms[i] == 0)
			{
				if (i > start)
				{
					names.add(new String(mechanisms, start, i - start, "US-ASCII"));
				}
				start = i + 1;
			}
		}
		SaslAuthHandshake handshake = (SaslAuthHandshake) result;
		byte[] clientFirst = handshake.startScram(names);
		return collectPart(parts, encodeString(handshake.getServerSignature())) + collectPart(parts, nullTerminator)
			+ collectPart(parts, encodeInt(clientFirst.length)) + collectPart(parts, clientFirst);
	}
}
