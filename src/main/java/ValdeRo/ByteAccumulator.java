package ValdeRo;

import java.util.Arrays;

/**
 * Collects bytes (a message's headers or body, a block being written) and gives them back as
 * one array.
 */
class ByteAccumulator {

	private byte[] data = new byte[256];
	private int size = 0;

	private void ensure(int extra) {
		if (size + extra > data.length) {
			data = Arrays.copyOf(data, Math.max(data.length * 2, size + extra));
		}
	}

	/** Appends one byte (the low 8 bits of {@code b}). */
	public void appendByte(int b) {
		ensure(1);
		data[size++] = (byte) b;
	}

	/** Appends {@code length} bytes of {@code bytes} from {@code offset}. */
	public void append(byte[] bytes, int offset, int length) {
		ensure(length);
		System.arraycopy(bytes, offset, data, size, length);
		size += length;
	}

	/** Appends all of {@code bytes}. */
	public void append(byte[] bytes) {
		append(bytes, 0, bytes.length);
	}

	/** The number of bytes collected. */
	public int size() {
		return size;
	}

	/** The bytes collected. */
	public byte[] result() {
		return Arrays.copyOf(data, size);
	}

	/** Forgets the bytes collected. */
	public void reset() {
		size = 0;
	}

	/** Forgets the bytes collected (the same as {@link #reset()}). */
	public void clear() {
		reset();
	}
}
