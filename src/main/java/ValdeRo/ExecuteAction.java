package ValdeRo;

import java.util.List;

/**
 * Execute ('E') of a portal, for all its rows, followed by Sync ('S'): the server sends the rows
 * and CommandComplete, then ReadyForQuery.
 */
class ExecuteAction extends AbstractEncodedWriter
{
	private final String portal;
	private final ColumnList parameters;
	private final int[] parameterTypes;

	/**
	 * @param portal the name of the portal ("" for the unnamed one)
	 * @param parameters the parameter values bound to the portal
	 * @param parameterTypes their type OIDs
	 */
	public ExecuteAction(String portal, ColumnList parameters, int[] parameterTypes)
	{
		this.portal = portal == null ? "" : portal;
		this.parameters = parameters;
		this.parameterTypes = parameterTypes;
	}

	@Override
	public Message getMessageType()
	{
		return MessageKinds.EXECUTE;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		// 0: no row limit, the portal runs to its end
		return collectPart(parts, encodeString(portal)) + collectPart(parts, nullTerminator) + collectPart(parts, encodeInt(0));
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

	@Override
	public String toString()
	{
		return super.toString() + " + Sync" + (parameters == null ? "" : " (Parameters count: " + parameters.size() + ")");
	}
}
