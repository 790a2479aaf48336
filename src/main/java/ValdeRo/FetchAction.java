package ValdeRo;

import java.util.List;

/**
 * Bind ('B') of the parameter values of the request to its statement, making the portal whose
 * rows are then fetched. The values are written by a {@link BindParamsWriter}.
 */
class FetchAction extends AbstractEncodedWriter
{
	private final boolean afterParse;
	private final String portal;
	private final ColumnList parameters;

	/**
	 * Binds the request's parameter values to a portal.
	 *
	 * @param afterParse true when the Bind follows the Parse of the same run
	 * @param portal the name of the portal ("" for the unnamed one)
	 */
	public FetchAction(boolean afterParse, String portal)
	{
		this.afterParse = afterParse;
		this.portal = portal;
		this.parameters = null;
	}

	/**
	 * Binds parameter values to the request's portal.
	 *
	 * @param afterParse true when the Bind follows the Parse of the same run
	 * @param parameters the values
	 */
	public FetchAction(boolean afterParse, ColumnList parameters)
	{
		this.afterParse = afterParse;
		this.portal = null;
		this.parameters = parameters;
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
		String portalName = portal != null ? portal : request.getPortal();
		ColumnList values = parameters != null ? parameters : request.getParameters();
		return new BindParamsWriter(portalName, request.getStatement(), values).collectParts(parts, result);
	}

	@Override
	public String toString()
	{
		return super.toString() + (afterParse ? "" : " (described statement)");
	}
}
