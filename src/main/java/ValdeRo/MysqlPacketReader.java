package ValdeRo;

import java.io.IOException;

/**
 * Reads a packet of the MySQL protocol: numbers little-endian, and the header's length in three
 * bytes (readInt), followed by the sequence number.
 */
class MysqlPacketReader extends PacketReader
{
    MysqlPacketReader(byte[] data)
    {
        super(data);
    }

    private long little(int bytes) throws IOException
    {
        long value = 0;
        for (int i = 0; i < bytes; i++)
        {
            value |= (long) readUnsignedByte() << (8 * i);
        }
        return value;
    }

    /** Reads the three-byte length of a packet header. */
    @Override
    public int readInt() throws IOException
    {
        return (int) little(3);
    }

    /** Reads a four-byte number (flags keep all their bits). */
    @Override
    public int readUnsignedInt() throws IOException
    {
        return (int) little(4);
    }
}
