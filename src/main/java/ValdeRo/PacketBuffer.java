package ValdeRo;

/**
 * A growable byte buffer for building and reading binary packets. Numbers are
 * written and read in network (big-endian) order, unless a method says otherwise.
 * Reading starts at {@link #position}.
 */
public class PacketBuffer {

	private byte[] buf;
	private int count;

	/**
	 * The read position.
	 */
	public int position;

	public PacketBuffer() {
		this.buf = new byte[64];
		this.count = 0;
	}

	/**
	 * Creates a buffer holding the given data, to be read from its start.
	 */
	public PacketBuffer(byte[] data) {
		this.buf = data.clone();
		this.count = data.length;
	}

	private void ensure(int extra) {
		int needed = count + extra;
		if (needed > buf.length) {
			byte[] grown = new byte[Math.max(needed, buf.length * 2)];
			System.arraycopy(buf, 0, grown, 0, count);
			buf = grown;
		}
	}

	// ---------------------------------------------------------------- writing

	/** Appends one byte. */
	public void writeByte(int b) {
		ensure(1);
		buf[count++] = (byte) b;
	}

	/** Appends one byte. */
	public void append(byte b) {
		writeByte(b);
	}

	/** Appends a two-byte number, big-endian. */
	public void writeShort(int v) {
		writeByte(v >>> 8);
		writeByte(v);
	}

	/** Appends a two-byte number, big-endian. */
	public void c(int v) {
		writeShort(v);
	}

	/** Appends a four-byte number, big-endian. */
	public void writeInt(int v) {
		writeShort(v >>> 16);
		writeShort(v);
	}

	/** Appends an eight-byte number, big-endian. */
	public void writeLong(long v) {
		writeInt((int) (v >>> 32));
		writeInt((int) v);
	}

	/** Appends all the given bytes. */
	public void write(byte[] data) {
		write(data, 0, data.length);
	}

	/** Appends {@code length} bytes of {@code data} from {@code offset}. */
	public void write(byte[] data, int offset, int length) {
		ensure(length);
		System.arraycopy(data, offset, buf, count, length);
		count += length;
	}

	/** Appends all the given bytes. */
	public void writeBytes(byte[] data) {
		write(data);
	}

	/** Appends {@code length} bytes of {@code data} from {@code offset}. */
	public void writeRange(byte[] data, int offset, int length) {
		write(data, offset, length);
	}

	/** Appends all the given bytes. */
	public void a(byte[] data) {
		write(data);
	}

	/** Appends {@code length} bytes of {@code data} from {@code offset}. */
	public void a(byte[] data, int offset, int length) {
		write(data, offset, length);
	}

	/**
	 * Appends a QUIC variable-length integer (RFC 9000, 16): the two high bits of
	 * the first byte give its size, 1, 2, 4 or 8 bytes.
	 */
	public void writeVarLong(long v) {
		if (v < 0 || v > 0x3FFFFFFFFFFFFFFFL) {
			throw new IllegalArgumentException("Value out of range for a variable-length integer: " + v);
		}
		if (v < 0x40) {
			writeByte((int) v);
		} else if (v < 0x4000) {
			writeShort((int) v | 0x4000);
		} else if (v < 0x40000000) {
			writeInt((int) v | 0x80000000);
		} else {
			writeLong(v | 0xC000000000000000L);
		}
	}

	/** Appends a QUIC variable-length integer. */
	public void writeVarInt(int v) {
		writeVarLong(v);
	}

	/** Sets the byte at {@code index}. */
	public void setByte(int index, byte b) {
		checkIndex(index, 1);
		buf[index] = b;
	}

	// ---------------------------------------------------------------- reading

	/** Reads one byte at the read position. */
	public byte readByte() {
		checkIndex(position, 1);
		return buf[position++];
	}

	/** Reads a two-byte number, big-endian. */
	public short readShort() {
		checkIndex(position, 2);
		short v = (short) (((buf[position] & 255) << 8) | (buf[position + 1] & 255));
		position += 2;
		return v;
	}

	/** Reads {@code length} bytes at the read position. */
	public byte[] readBytes(int length) {
		byte[] out = copyBytes(position, length);
		position += length;
		return out;
	}

	/** Reads a QUIC variable-length integer. */
	public long readVarLong() {
		int first = readByte() & 255;
		int size = 1 << (first >>> 6);
		long v = first & 0x3F;
		for (int i = 1; i < size; i++) {
			v = (v << 8) | (readByte() & 255);
		}
		return v;
	}

	/** Moves the read position. */
	public void seek(int pos) {
		if (pos < 0 || pos > count) {
			throw new IndexOutOfBoundsException("Position " + pos + " outside of " + count + " bytes.");
		}
		position = pos;
	}

	/** Returns the byte at {@code index}. */
	public byte getByte(int index) {
		checkIndex(index, 1);
		return buf[index];
	}

	/** Returns a copy of {@code length} bytes from {@code start}. */
	public byte[] copyBytes(int start, int length) {
		checkIndex(start, length);
		byte[] out = new byte[length];
		System.arraycopy(buf, start, out, 0, length);
		return out;
	}

	private void checkIndex(int start, int length) {
		if (start < 0 || length < 0 || start + length > count) {
			throw new IndexOutOfBoundsException("Cannot access " + length + " bytes at " + start + " of " + count + ".");
		}
	}

	// ---------------------------------------------------------------- whole buffer

	/** Returns the number of bytes written. */
	public int size() {
		return count;
	}

	/** Returns the number of bytes written. */
	public int getLength() {
		return count;
	}

	/** Returns a copy of the bytes written. */
	public byte[] toByteArray() {
		byte[] out = new byte[count];
		System.arraycopy(buf, 0, out, 0, count);
		return out;
	}

	/** Returns a copy of the bytes written. */
	public byte[] b() {
		return toByteArray();
	}

	/** Empties the buffer and moves the read position to its start. */
	public void reset() {
		count = 0;
		position = 0;
	}

	/** Empties the buffer and moves the read position to its start. */
	public void clear() {
		reset();
	}

	// ---------------------------------------------------------------- arrays

	/** Stores a two-byte number in {@code data} at {@code offset}, big-endian. */
	public static void putShort(byte[] data, int offset, int v) {
		data[offset] = (byte) (v >>> 8);
		data[offset + 1] = (byte) v;
	}

	/** Stores a four-byte number in {@code data} at {@code offset}, big-endian. */
	public static void putInt(byte[] data, int offset, int v) {
		data[offset] = (byte) (v >>> 24);
		data[offset + 1] = (byte) (v >>> 16);
		data[offset + 2] = (byte) (v >>> 8);
		data[offset + 3] = (byte) v;
	}

	/** Stores a four-byte number in {@code data} at {@code offset}, big-endian. */
	public static void writeInt(byte[] data, int offset, int v) {
		putInt(data, offset, v);
	}

	/** Stores a four-byte number in {@code data} at {@code offset}, big-endian. */
	public static void d(byte[] data, int offset, int v) {
		putInt(data, offset, v);
	}

	/** Stores a four-byte number in {@code data} at {@code offset}, little-endian. */
	public static void b(byte[] data, int offset, int v) {
		data[offset] = (byte) v;
		data[offset + 1] = (byte) (v >>> 8);
		data[offset + 2] = (byte) (v >>> 16);
		data[offset + 3] = (byte) (v >>> 24);
	}
}
