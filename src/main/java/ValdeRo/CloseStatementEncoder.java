package ValdeRo;

import java.util.List;

/**
 * Close ('C') of a statement or a portal on the server, followed by Sync ('S'): the server
 * answers CloseComplete, then ReadyForQuery.
 */
class CloseStatementEncoder extends AbstractEncodedWriter
{
	private final boolean portal;
	private final String name;

	/**
	 * @param portal true to close a portal, false a statement
	 * @param name its name
	 */
	public CloseStatementEncoder(boolean portal, String name)
	{
		this.portal = portal;
		this.name = name == null ? "" : name;
	}

	@Override
	public Message getMessageType()
	{
		return MessageKinds.CLOSE;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		return collectPart(parts, new byte[] { (byte) (portal ? 'P' : 'S') }) + collectPart(parts, encodeString(name))
			+ collectPart(parts, nullTerminator);
	}

	@Override
	protected byte[] encode(byte[] tracerParent, AbstractResult result) throws Exception
	{
		return SyncMessage.after(super.encode(tracerParent, result));
	}

	@Override
	public byte[] toBytes()
	{
		return SyncMessage.after(super.toBytes());
	}
}
