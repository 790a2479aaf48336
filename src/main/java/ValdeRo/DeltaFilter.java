package ValdeRo;

/**
 * The delta filter of 7z: each byte is stored as its difference from the byte {@code distance}
 * places before it (distance 1 to 256, the property byte plus 1).
 */
class DeltaFilter implements ByteSink {

	private int distance = 1;
	private final byte[] history = new byte[256];
	private int pos = 0;

	/** The property byte: the distance minus 1. */
	@Override
	public void onWrite(byte[] data, int offset, int length) {
		if (length > 0) {
			distance = (data[offset] & 0xFF) + 1;
		}
	}

	/** Forgets the bytes seen. */
	@Override
	public void flush() {
		java.util.Arrays.fill(history, (byte) 0);
		pos = 0;
	}

	/**
	 * Encodes or decodes the first {@code size} bytes of {@code data} in place.
	 *
	 * @return {@code size}: every byte is done
	 */
	@Override
	public int writeBytes(byte[] data, int size, boolean encoding) {
		for (int i = 0; i < size; i++) {
			byte before = history[(pos - distance) & 0xFF];
			byte original = encoding ? data[i] : (byte) (data[i] + before);
			data[i] = encoding ? (byte) (data[i] - before) : original;
			history[pos++ & 0xFF] = original;
		}
		return size;
	}
}
