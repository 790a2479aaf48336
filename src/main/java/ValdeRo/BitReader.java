package ValdeRo;

/**
 * Reads bits from the input it is given, most significant bit of each byte first (as bzip2
 * packs them). Where it has fewer than a byte's worth left it needs a refill
 * ({@link #needsRefill()}); at the end of the data it reads -1.
 */
class BitReader {

	private byte[] data = ByteConstants.EMPTY_BYTES;
	private int position = 0;
	private int limit = 0;
	private long bits = 0;
	private int count = 0;

	/**
	 * Gives the reader {@code length} more bytes of {@code input} from {@code offset}.
	 */
	public void setInput(byte[] input, int offset, int length) {
		data = input;
		position = offset;
		limit = offset + length;
	}

	/**
	 * Whether the reader holds less than a byte's worth of bits.
	 */
	public boolean needsRefill() {
		return count + 8 * (limit - position) < 8;
	}

	/**
	 * Reads {@code n} bits (at most 32); -1 where the input ends first.
	 */
	public int readBits(int n) {
		while (count < n) {
			if (position >= limit) {
				return -1;
			}
			bits = (bits << 8) | (data[position++] & 0xFF);
			count += 8;
		}
		count -= n;
		return (int) ((bits >>> count) & ((1L << n) - 1));
	}
}
