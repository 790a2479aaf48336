package ValdeRo;

class VersionNegPacket extends PacketBase
{
    /*
     *	Data Members
     */
    private long[]		supportedVersions = null;


    public VersionNegPacket()
    {
    }

    /*
     * Return supported versions included in this packet
     * 
     * @return
     */
    public long[] getSupportedVersions()
    {
        return supportedVersions;
    }

    /*
     *  Write Version Negotiation Packet specific fields to the stream
     *  
     *  @param bbs	Bytes stream where this packet should be written
     *  @param ctx	Controlling context
     */
    @Override
    public void encodeBody( PacketStream bbs, PacketContext ctx)
    {
        writeHeader( bbs);

        for (int i = 0; i < supportedVersions.length; i++)
        {
            bbs.writeUInt32(supportedVersions[i]);
        }

        packetLength = bbs.position();		// Record total packet length
    }

    /*
     * Parse and initialize Version Negotiation Packet specific fields from the stream
     *
     * @param 	bbs	Bytes stream from where this packet should be initialized
     * @param 	ctx	Controlling context
     */
    @Override
    public void decodeBody( PacketStream bbs, PacketContext ctx)
    {
        readHeader( bbs);	/* Initialize header first */

        supportedVersions = new long[bbs.remaining() / 4];

        // Each supported version is an unsigned 32-bit value
        for (int i = 0; i < supportedVersions.length; i++)
        {
            supportedVersions[i] = (long) bbs.readInt() & 0x00000000ffffffffL;
        }
        packetLength = bbs.position();			// Record total packet length
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[VERSION_NEG] ");
        appendHeader(builder);
        builder.append(", SupportedVers(");
        for (int i = 0; i < supportedVersions.length; i++)
        {
            String prefix = (i > 0) ? ", " : "";
            builder.append(prefix).append(StringCodec.toHex(supportedVersions[i], 4));
        }
        builder.append(")");
        return builder.toString();
    }
}
