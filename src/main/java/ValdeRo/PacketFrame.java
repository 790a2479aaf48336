package ValdeRo;

import java.io.IOException;

/**
 * The frame of a client packet: its length and its type byte, read before the packet's body
 * (the first commit named it ValueReader; that name now stands for the cursor interface).
 */
public class PacketFrame
{
	private int size = 0;
	private byte type = 0;

	public byte getType()
	{
		return this.type;
	}

	public int readFrom(MessageReader reader) throws IOException
	{
		size = reader.readInt();
		type = (byte)reader.readByte();

		return 0;
	}
}
