package ValdeRo;

/**
 * Numbers in the byte order of the PostgreSQL protocol (big-endian, network order).
 */
final class WireBytes
{
	private WireBytes()
	{
	}

	/**
	 * Reads a signed 32-bit number.
	 *
	 * @param data the bytes
	 * @param offset where the number starts
	 */
	public static int readInt32(byte[] data, int offset)
	{
		return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
			| ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
	}

	/**
	 * Reads a signed 16-bit number.
	 */
	public static short readInt16(byte[] data, int offset)
	{
		return (short) (((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
	}

	/**
	 * Reads a signed 64-bit number.
	 */
	public static long readInt64(byte[] data, int offset)
	{
		return ((long) readInt32(data, offset) << 32) | (readInt32(data, offset + 4) & 0xFFFFFFFFL);
	}

	/**
	 * Returns a 32-bit number as 4 bytes.
	 */
	public static byte[] int32(int value)
	{
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	/**
	 * Returns a 16-bit number as 2 bytes.
	 */
	public static byte[] int16(int value)
	{
		return new byte[] { (byte) (value >>> 8), (byte) value };
	}

	/**
	 * Returns a 64-bit number as 8 bytes.
	 */
	public static byte[] int64(long value)
	{
		byte[] out = new byte[8];
		for (int i = 7; i >= 0; i--)
		{
			out[i] = (byte) value;
			value >>>= 8;
		}
		return out;
	}
}
