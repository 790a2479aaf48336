package ValdeRo;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads the fields of a binary packet held in a byte array, in network
 * (big-endian) order. Reading past the end throws an {@link EOFException}.
 */
public class PacketReader implements PacketSource, MessageReader {

	private final byte[] data;
	private int pos;

	public PacketReader(byte[] data) {
		this.data = data;
		this.pos = 0;
	}

	private void need(int n) throws EOFException {
		if (n < 0 || pos + n > data.length) {
			throw new EOFException("Cannot read " + n + " bytes at " + pos + " of a " + data.length + "-byte packet.");
		}
	}

	/** Reads one byte, as a value from 0 to 255. */
	@Override
	public int readByte() throws IOException {
		need(1);
		return data[pos++] & 255;
	}

	/** Reads one byte, as a value from 0 to 255. */
	public int readUnsignedByte() throws IOException {
		return readByte();
	}

	/** Reads a two-byte signed number. */
	@Override
	public short readShort() throws IOException {
		need(2);
		short v = (short) getShort(data, pos);
		pos += 2;
		return v;
	}

	/** Reads a four-byte signed number. */
	@Override
	public int readInt() throws IOException {
		need(4);
		int v = getInt(data, pos);
		pos += 4;
		return v;
	}

	/**
	 * Reads a four-byte unsigned number; the 32 bits are kept as they are, so a
	 * value above {@link Integer#MAX_VALUE} reads as a negative int (flags keep all their bits).
	 */
	public int readUnsignedInt() throws IOException {
		return readInt();
	}

	/** Reads an eight-byte signed number. */
	public long readLong() throws IOException {
		need(8);
		long v = PacketSource.readLong(data, pos);
		pos += 8;
		return v;
	}

	/** Reads {@code length} bytes. */
	@Override
	public byte[] readBytes(int length) throws IOException {
		need(length);
		byte[] out = new byte[length];
		System.arraycopy(data, pos, out, 0, length);
		pos += length;
		return out;
	}

	/** Reads {@code length} bytes. */
	public byte[] b(int length) throws IOException {
		return readBytes(length);
	}

	/** Skips {@code length} bytes. */
	public void skip(int length) throws IOException {
		need(length);
		pos += length;
	}

	/** Returns the number of bytes left to read. */
	public int readLength() {
		return data.length - pos;
	}

	/** Tells whether bytes are left to read. */
	public boolean hasMore() {
		return pos < data.length;
	}

	/** Tells whether bytes are left to read. */
	public boolean hasRemaining() {
		return hasMore();
	}

	/** Returns the two-byte number stored at {@code offset}, big-endian, from 0 to 65535. */
	public static int getShort(byte[] data, int offset) {
		return ((data[offset] & 255) << 8) | (data[offset + 1] & 255);
	}

	/** Returns the four-byte number stored at {@code offset}, big-endian. */
	public static int getInt(byte[] data, int offset) {
		return ((data[offset] & 255) << 24) | ((data[offset + 1] & 255) << 16)
				| ((data[offset + 2] & 255) << 8) | (data[offset + 3] & 255);
	}

	/** Returns the four-byte number stored at {@code offset}, big-endian. */
	public static int i(byte[] data, int offset) {
		return getInt(data, offset);
	}

	/** Returns the four-byte number stored at {@code offset}, little-endian. */
	public static int f(byte[] data, int offset) {
		return (data[offset] & 255) | ((data[offset + 1] & 255) << 8)
				| ((data[offset + 2] & 255) << 16) | ((data[offset + 3] & 255) << 24);
	}
}
