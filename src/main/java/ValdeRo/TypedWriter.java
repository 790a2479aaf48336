package ValdeRo;

import java.util.List;

/**
 * A request sent instead of the startup message, without a type byte: its length, a request code
 * and its data (CancelRequest). The server answers nothing: the exchange ends once it is sent.
 */
class TypedWriter extends CloseResponse
{
	private final int code;
	private final byte[] data;

	/**
	 * @param code the request code
	 * @param data the data that follow it
	 */
	public TypedWriter(int code, byte[] data)
	{
		this.code = code;
		this.data = data == null ? new byte[0] : data;
	}

	@Override
	public Message getMessageType()
	{
		return MessageKinds.STARTUP;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		return collectPart(parts, toBytes(code)) + collectPart(parts, data);
	}
}
