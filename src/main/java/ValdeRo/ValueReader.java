package ValdeRo;

import java.io.IOException;

public class ValueReader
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
