package ValdeRo;

import java.io.IOException;

/**
 * A source of packet bytes read in network (big-endian) order.
 */
public interface PacketSource {

	/** Reads one byte, as a value from 0 to 255. */
	int readByte() throws IOException;

	/** Reads a two-byte signed number. */
	short readShort() throws IOException;

	/** Reads {@code length} bytes. */
	byte[] readBytes(int length) throws IOException;

	/**
	 * Reads an eight-byte number stored in {@code data} at {@code offset}, big-endian.
	 */
	static long readLong(byte[] data, int offset) {
		long v = 0;
		for (int i = 0; i < 8; i++) {
			v = (v << 8) | (data[offset + i] & 255);
		}
		return v;
	}
}
