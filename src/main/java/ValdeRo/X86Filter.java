package ValdeRo;

/**
 * The BCJ x86 filter of 7z: the 32-bit operands of the CALL (E8) and JMP (E9) instructions are
 * made absolute (encoding) or relative again (decoding), so that code compresses better.
 * {@link #writeBytes} converts in place and keeps the last four bytes for the next call.
 */
class X86Filter implements ByteSink {

	private static final boolean[] ALLOWED = { true, true, true, false, true, false, false, false };
	private static final int[] BIT_NUMBER = { 0, 1, 2, 2, 3, 3, 3, 3 };

	private int ip = 0;
	private int prevMask = 0;

	/** The filter has no properties. */
	@Override
	public void onWrite(byte[] data, int offset, int length) {
	}

	/** Starts again at position 0. */
	@Override
	public void flush() {
		ip = 0;
		prevMask = 0;
	}

	private static boolean msByte(int b) {
		return b == 0 || b == 0xFF;
	}

	/**
	 * Converts the first {@code size} bytes of {@code data}.
	 *
	 * @param encoding true to encode, false to decode
	 * @return how many bytes are done (the rest waits for more data)
	 */
	@Override
	public int writeBytes(byte[] data, int size, boolean encoding) {
		if (size < 5) {
			return 0;
		}
		int pos = 0;
		int prevPos = -1;
		int start = ip + 5;
		while (true) {
			while (pos < size - 4 && (data[pos] & 0xFE) != 0xE8) {
				pos++;
			}
			if (pos >= size - 4) {
				break;
			}
			int d = pos - prevPos;
			if (d > 3) {
				prevMask = 0;
			} else {
				prevMask = (prevMask << (d - 1)) & 7;
				if (prevMask != 0 && (!ALLOWED[prevMask] || msByte(data[pos + 4 - BIT_NUMBER[prevMask]] & 0xFF))) {
					prevPos = pos;
					prevMask = ((prevMask << 1) & 7) | 1;
					pos++;
					continue;
				}
			}
			prevPos = pos;
			if (msByte(data[pos + 4] & 0xFF)) {
				int src = (data[pos + 1] & 0xFF) | (data[pos + 2] & 0xFF) << 8 | (data[pos + 3] & 0xFF) << 16 | (data[pos + 4] & 0xFF) << 24;
				int dest;
				while (true) {
					dest = encoding ? start + pos + src : src - (start + pos);
					if (prevMask == 0) {
						break;
					}
					int index = BIT_NUMBER[prevMask] * 8;
					if (!msByte((dest >>> (24 - index)) & 0xFF)) {
						break;
					}
					src = dest ^ ((1 << (32 - index)) - 1);
				}
				data[pos + 4] = (byte) ~(((dest >>> 24) & 1) - 1);
				data[pos + 3] = (byte) (dest >>> 16);
				data[pos + 2] = (byte) (dest >>> 8);
				data[pos + 1] = (byte) dest;
				pos += 5;
			} else {
				prevMask = ((prevMask << 1) & 7) | 1;
				pos++;
			}
		}
		int d = pos - prevPos;
		prevMask = d > 3 ? 0 : (prevMask << (d - 1)) & 7;
		ip += pos;
		return pos;
	}
}
