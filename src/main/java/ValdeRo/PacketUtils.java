package ValdeRo;

/**
 * Reads the fields of a packet header: a length of three bytes, least significant first, and
 * the sequence byte that follows it.
 */
final class PacketUtils {

	private PacketUtils() {
	}

	/**
	 * Reads the three-byte length at {@code offset}, least significant byte first.
	 */
	public static int readInt(byte[] buf, int offset) {
		return (buf[offset] & 255) | ((buf[offset + 1] & 255) << 8) | ((buf[offset + 2] & 255) << 16);
	}

	/**
	 * Reads the unsigned byte at {@code offset}.
	 */
	public static int readByte(byte[] buf, int offset) {
		return buf[offset] & 255;
	}
}
