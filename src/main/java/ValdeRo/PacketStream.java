package ValdeRo;

/**
 * A byte stream a QUIC packet is written to or read from. Numbers are big-endian; the position
 * moves on with every byte written or read, as in a {@link java.nio.ByteBuffer}.
 */
class PacketStream {

	private byte[] buf;
	private int limit;
	private int pos;

	/**
	 * Creates an empty stream to write a packet to.
	 */
	public PacketStream() {
		this.buf = new byte[64];
		this.limit = 0;
	}

	/**
	 * Creates a stream holding a received packet, to be read from its start.
	 */
	public PacketStream(byte[] data) {
		this.buf = data.clone();
		this.limit = data.length;
	}

	/** Returns the position: the bytes written or read so far. */
	public int position() {
		return pos;
	}

	/** Returns the number of bytes left to read. */
	public int remaining() {
		return limit - pos;
	}

	/** Writes one byte. */
	public void writeByte(int b) {
		if (pos + 1 > buf.length) {
			byte[] grown = new byte[Math.max(buf.length * 2, pos + 1)];
			System.arraycopy(buf, 0, grown, 0, limit);
			buf = grown;
		}
		buf[pos++] = (byte) b;
		limit = Math.max(limit, pos);
	}

	/** Writes all the given bytes. */
	public void write(byte[] data) {
		for (byte b : data) {
			writeByte(b);
		}
	}

	/** Writes an unsigned 32-bit number. */
	public void writeUInt32(long v) {
		writeByte((int) (v >>> 24));
		writeByte((int) (v >>> 16));
		writeByte((int) (v >>> 8));
		writeByte((int) v);
	}

	/** Reads one byte. */
	public int readByte() {
		if (pos >= limit) {
			throw new IndexOutOfBoundsException("No byte left in the packet at " + pos + ".");
		}
		return buf[pos++] & 255;
	}

	/** Reads {@code length} bytes. */
	public byte[] readBytes(int length) {
		if (length < 0 || length > remaining()) {
			throw new IndexOutOfBoundsException("Cannot read " + length + " bytes at " + pos + " of " + limit + ".");
		}
		byte[] out = new byte[length];
		System.arraycopy(buf, pos, out, 0, length);
		pos += length;
		return out;
	}

	/** Reads a signed 32-bit number. */
	public int readInt() {
		return (readByte() << 24) | (readByte() << 16) | (readByte() << 8) | readByte();
	}

	/** Returns a copy of the bytes written. */
	public byte[] toByteArray() {
		byte[] out = new byte[limit];
		System.arraycopy(buf, 0, out, 0, limit);
		return out;
	}
}
