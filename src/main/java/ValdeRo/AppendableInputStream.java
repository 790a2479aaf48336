package ValdeRo;

import java.io.InputStream;

/**
 * An input stream over bytes that may be added to while it is read: {@link #read()} gives what was
 * appended and not yet read, and -1 while nothing is left.
 */
class AppendableInputStream extends InputStream {

	private byte[] data;
	private int position = 0;
	private int limit;

	public AppendableInputStream() {
		this(ByteConstants.EMPTY_BYTES);
	}

	public AppendableInputStream(byte[] initial) {
		data = initial.clone();
		limit = data.length;
	}

	/**
	 * Appends {@code length} bytes of {@code bytes} from {@code offset}.
	 */
	public void append(byte[] bytes, int offset, int length) {
		if (limit + length > data.length) {
			compact();
			if (limit + length > data.length) {
				byte[] grown = new byte[Math.max(data.length * 2, limit + length)];
				System.arraycopy(data, 0, grown, 0, limit);
				data = grown;
			}
		}
		System.arraycopy(bytes, offset, data, limit, length);
		limit += length;
	}

	/**
	 * Appends all of {@code bytes}.
	 */
	public void append(byte[] bytes) {
		append(bytes, 0, bytes.length);
	}

	/**
	 * Drops the bytes already read.
	 */
	public void compact() {
		if (position > 0) {
			System.arraycopy(data, position, data, 0, limit - position);
			limit -= position;
			position = 0;
		}
	}

	@Override
	public int read() {
		return position < limit ? data[position++] & 0xFF : -1;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) {
		int n = Math.min(length, limit - position);
		if (n <= 0) {
			return length == 0 ? 0 : -1;
		}
		System.arraycopy(data, position, buffer, offset, n);
		position += n;
		return n;
	}

	@Override
	public int available() {
		return limit - position;
	}
}
