package ValdeRo;

import java.util.List;

/**
 * Describe ('D'): asks for the columns of a portal (RowDescription or NoData), or for the
 * parameters and columns of a statement (ParameterDescription, then RowDescription or NoData).
 */
class DescribeAction extends AbstractEncodedWriter
{
	private final String name;
	private final boolean statement;

	/**
	 * Describes a portal.
	 *
	 * @param portal the name of the portal ("" for the unnamed one)
	 */
	public DescribeAction(String portal)
	{
		this(portal, false);
	}

	/**
	 * @param name the name of the portal or statement
	 * @param statement true to describe a statement, false a portal
	 */
	public DescribeAction(String name, boolean statement)
	{
		this.name = name == null ? "" : name;
		this.statement = statement;
	}

	@Override
	public Message getMessageType()
	{
		return MessageKinds.DESCRIBE;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		return collectPart(parts, new byte[] { (byte) (statement ? 'S' : 'P') }) + collectPart(parts, encodeString(name))
			+ collectPart(parts, nullTerminator);
	}
}
