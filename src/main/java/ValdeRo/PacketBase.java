package ValdeRo;

/**
 * A QUIC packet with a long header (RFC 9000, section 17.2): the first byte, the version and
 * the destination and source connection ids, each led by its length in one byte.
 */
abstract class PacketBase {

	/**
	 * The first byte: the header form bit (set for a long header) and the type bits.
	 */
	protected int firstByte = 0x80;
	/**
	 * The QUIC version; 0 in a version negotiation packet.
	 */
	protected long version;
	protected byte[] destConnectionId = new byte[0];
	protected byte[] srcConnectionId = new byte[0];
	/**
	 * The length of the packet as last encoded or decoded.
	 */
	protected int packetLength;

	/**
	 * Writes the packet's fields after its header (and the header itself, through
	 * {@link #writeHeader}).
	 */
	public abstract void encodeBody(PacketStream bbs, PacketContext ctx);

	/**
	 * Reads the packet (its header through {@link #readHeader}, then its own fields).
	 */
	public abstract void decodeBody(PacketStream bbs, PacketContext ctx);

	public byte[] getDestConnectionId() {
		return destConnectionId;
	}

	public byte[] getSrcConnectionId() {
		return srcConnectionId;
	}

	public long getVersion() {
		return version;
	}

	public int getPacketLength() {
		return packetLength;
	}

	/**
	 * Writes the long header.
	 */
	protected void writeHeader(PacketStream bbs) {
		bbs.writeByte(firstByte | 0x80);
		bbs.writeUInt32(version);
		bbs.writeByte(destConnectionId.length);
		bbs.write(destConnectionId);
		bbs.writeByte(srcConnectionId.length);
		bbs.write(srcConnectionId);
	}

	/**
	 * Reads the long header.
	 */
	protected void readHeader(PacketStream bbs) {
		firstByte = bbs.readByte();
		if ((firstByte & 0x80) == 0) {
			throw new IllegalArgumentException("Not a long header QUIC packet.");
		}
		version = bbs.readInt() & 0xFFFFFFFFL;
		destConnectionId = bbs.readBytes(bbs.readByte());
		srcConnectionId = bbs.readBytes(bbs.readByte());
	}

	/**
	 * Appends the header fields to a description of the packet.
	 */
	protected void appendHeader(StringBuilder sb) {
		sb.append("Version(").append(StringCodec.toHex(version, 4)).append(")");
		sb.append(", DCID(").append(ByteUtils.toHex(destConnectionId)).append(")");
		sb.append(", SCID(").append(ByteUtils.toHex(srcConnectionId)).append(")");
	}
}
