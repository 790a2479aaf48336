package ValdeRo;

/**
 * Builds a packet of the MySQL protocol: numbers little-endian.
 */
class MysqlPacketBuffer extends PacketBuffer
{
    @Override
    public void writeShort(int v)
    {
        writeByte(v);
        writeByte(v >>> 8);
    }

    @Override
    public void writeInt(int v)
    {
        writeShort(v);
        writeShort(v >>> 16);
    }
}
