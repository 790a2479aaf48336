package ValdeRo;

/**
 * The memory of the PPMd sub-allocator ({@link BlockBuffer}): a byte array addressed by offsets
 * in 32-bit little-endian words. Offset 0 stands for "no block", so the area starts at
 * {@link #BASE}; the unit before it holds the head of the chain that
 * {@link #firstHeader()} gives, and one zeroed unit after the area ends the scan for free
 * neighbours.
 */
class MemoryBuffer {

	/** The offset of the first byte of the area. */
	public static final int BASE = 12;

	private final byte[] data;

	/**
	 * @param size the size of the area in bytes
	 */
	public MemoryBuffer(int size) {
		data = new byte[BASE + size + 12];
	}

	/**
	 * @return the unsigned 32-bit little-endian word at {@code offset}
	 */
	public long getWord(int offset) {
		return (data[offset] & 0xFFL) | (data[offset + 1] & 0xFFL) << 8 | (data[offset + 2] & 0xFFL) << 16
				| (data[offset + 3] & 0xFFL) << 24;
	}

	/**
	 * Writes the low 32 bits of {@code value} at {@code offset}, little-endian.
	 */
	public void putWord(int offset, long value) {
		for (int i = 0; i < 4; i++) {
			data[offset + i] = (byte) (value >>> (8 * i));
		}
	}

	/**
	 * @return the header of the unit before the area, the head of a chain of blocks
	 */
	public BlockHeader firstHeader() {
		return new BlockHeader(this, 0);
	}
}
