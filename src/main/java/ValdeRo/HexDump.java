package ValdeRo;

/**
 * Writes bytes as hex text.
 */
class HexDump {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * Appends the first {@code length} bytes of {@code data} to {@code out} as upper case hex.
	 */
	public static void append(byte[] data, int length, ByteBufferStream out) {
		for (int i = 0; i < length; i++) {
			out.append(DIGITS[(data[i] >> 4) & 0xF]);
			out.append(DIGITS[data[i] & 0xF]);
		}
	}
}
