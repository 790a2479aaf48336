package ValdeRo;

import java.util.List;

/**
 * Bind ('B') of the request's parameter values to a named portal, when its statement was parsed
 * in an earlier round trip. The values are written by a {@link BindParamsWriter}.
 */
class BindAction extends AbstractEncodedWriter
{
	private final boolean rebind;
	private final String portal;

	/**
	 * @param rebind true when the portal is bound again after the statement was parsed
	 * @param portal the name of the portal
	 */
	public BindAction(boolean rebind, String portal)
	{
		this.rebind = rebind;
		this.portal = portal;
	}

	@Override
	public Message getMessageType()
	{
		return MessageKinds.BIND;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		ExtendedRequest request = (ExtendedRequest) result;
		return new BindParamsWriter(portal, request.getStatement(), request.getParameters()).collectParts(parts, result);
	}

	@Override
	public String toString()
	{
		return super.toString() + " (portal '" + portal + "'" + (rebind ? ", again" : "") + ")";
	}
}
