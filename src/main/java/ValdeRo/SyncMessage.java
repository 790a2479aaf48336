package ValdeRo;

import java.util.List;

/**
 * Sync ('S'): ends the messages of an extended query; the server answers ReadyForQuery (after an
 * error, it skips the messages before the Sync).
 */
class SyncMessage extends QueryStep
{
	/** The bytes of the message. */
	static final byte[] BYTES = new byte[] { 'S', 0, 0, 0, 4 };

	/**
	 * Returns a message followed by a Sync.
	 */
	static byte[] after(byte[] message)
	{
		byte[] out = new byte[message.length + BYTES.length];
		System.arraycopy(message, 0, out, 0, message.length);
		System.arraycopy(BYTES, 0, out, message.length, BYTES.length);
		return out;
	}

	@Override
	public Message getMessageType()
	{
		return MessageKinds.SYNC;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		return 0;
	}
}
