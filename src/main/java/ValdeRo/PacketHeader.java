/*
 * Describes a packet by a type byte and a length, either wrapping given data or parsed from a
 * buffer header.
 */
package ValdeRo;

final class PacketHeader
{
	public final byte[] data;
	public final byte type;
	public final int length;

	public PacketHeader(byte type, byte[] data)
	{
		this.type = type;
		this.data = data;
		this.length = data.length;
	}

	private PacketHeader(byte type, int length)
	{
		this.type = type;
		this.length = length;
		this.data = new byte[0];
	}

	/**
	 * The read length must lie between 0 and limit. The stored length adds 4, so a read length of
	 * 10 gives 14, and data stays empty.
	 */
	public static PacketHeader parse(byte[] buf, long limit) throws Exception
	{
		int len = PacketUtils.readInt(buf, 0);
		if (len < 0 || len > limit) {
			throw ErrorFactory.create(new ErrorBuilder(Messages.get("Invalid packet size.")));
		}
		int type = PacketUtils.readByte(buf, 3);
		return new PacketHeader((byte)type, len + 4);
	}

	/**
	 * Adds one with byte wraparound, so 127 becomes -128.
	 */
	public static byte next(byte command)
	{
		return (byte)(command + 1);
	}
}
