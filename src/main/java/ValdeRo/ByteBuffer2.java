package ValdeRo;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable array of bytes: appended to at its end, inserted into, and cut from its start.
 * Texts are stored in the encoding set by {@link #setEncoding(String)} (UTF-8 by default).
 */
class ByteBuffer2 {

	private byte[] data;
	private int count;
	private Charset encoding = StandardCharsets.UTF_8;

	public ByteBuffer2() {
		data = new byte[64];
	}

	private void ensure(int extra) {
		if (count + extra > data.length) {
			data = Arrays.copyOf(data, Math.max(data.length * 2, count + extra));
		}
	}

	private void checkRange(int start, int length) {
		if (start < 0 || length < 0 || start + length > count) {
			throw new IndexOutOfBoundsException("Range " + start + "+" + length + " outside 0.." + count);
		}
	}

	/**
	 * Number of bytes held.
	 */
	public int length() {
		return count;
	}

	/**
	 * Number of bytes held.
	 */
	public int size() {
		return count;
	}

	/**
	 * Drops every byte.
	 */
	public void clear() {
		count = 0;
	}

	/**
	 * A copy of the bytes held.
	 */
	public byte[] toByteArray() {
		return Arrays.copyOf(data, count);
	}

	/**
	 * A copy of the bytes held.
	 */
	public byte[] toArray() {
		return toByteArray();
	}

	/**
	 * A copy of the bytes held.
	 */
	public byte[] getBytes() {
		return toByteArray();
	}

	/**
	 * A copy of the bytes from {@code start} to {@code end} (exclusive).
	 */
	public byte[] getBytes(int start, int end) {
		checkRange(start, end - start);
		return Arrays.copyOfRange(data, start, end);
	}

	/**
	 * A copy of {@code length} bytes from {@code start}.
	 */
	public byte[] copyRange(int start, int length) {
		checkRange(start, length);
		return Arrays.copyOfRange(data, start, start + length);
	}

	/**
	 * A copy of the bytes from {@code start} to the end.
	 */
	public byte[] copyFrom(int start) {
		checkRange(start, count - start);
		return Arrays.copyOfRange(data, start, count);
	}

	/**
	 * Removes {@code length} bytes from {@code start}, moving the following bytes down.
	 */
	public void remove(int start, int length) {
		length = Math.min(length, count - start);
		if (length <= 0) return;
		System.arraycopy(data, start + length, data, start, count - start - length);
		count -= length;
	}

	/**
	 * Appends one byte.
	 */
	public ByteBuffer2 append(byte b) {
		ensure(1);
		data[count++] = b;
		return this;
	}

	/**
	 * Appends bytes (none for null).
	 */
	public ByteBuffer2 append(byte[] bytes) {
		if (bytes != null) append(bytes, 0, bytes.length);
		return this;
	}

	/**
	 * Appends the bytes of {@code bytes} from {@code start} to {@code end} (exclusive).
	 */
	public ByteBuffer2 append(byte[] bytes, int start, int end) {
		int length = end - start;
		if (start < 0 || length < 0 || end > bytes.length) {
			throw new IndexOutOfBoundsException("Range " + start + ".." + end + " outside 0.." + bytes.length);
		}
		ensure(length);
		System.arraycopy(bytes, start, data, count, length);
		count += length;
		return this;
	}

	/**
	 * Appends bytes.
	 */
	public void appendBytes(byte[] bytes) {
		append(bytes);
	}

	/**
	 * Appends one byte.
	 */
	public void appendByte(byte b) {
		append(b);
	}

	/**
	 * Appends bytes: one more value of a list of encoded values.
	 */
	public void add(byte[] bytes) {
		append(bytes);
	}

	/**
	 * Appends bytes.
	 */
	public void put(byte[] bytes) {
		append(bytes);
	}

	/**
	 * Appends one byte.
	 */
	public void write(byte b) {
		append(b);
	}

	/**
	 * Appends bytes.
	 */
	public void write(byte[] bytes) {
		append(bytes);
	}

	/**
	 * Appends one byte.
	 */
	public void writeByte(byte b) {
		append(b);
	}

	/**
	 * Appends {@code length} bytes of {@code bytes} from {@code offset}.
	 */
	public void writeBytes(byte[] bytes, int offset, int length) {
		append(bytes, offset, offset + length);
	}

	/**
	 * Inserts bytes at {@code offset}, moving the following bytes up
	 * (used to put the length of an element after its tag once the element is complete).
	 */
	public void appendTagged(byte[] bytes, int offset) {
		if (offset < 0 || offset > count) {
			throw new IndexOutOfBoundsException("Offset " + offset + " outside 0.." + count);
		}
		ensure(bytes.length);
		System.arraycopy(data, offset, data, offset + bytes.length, count - offset);
		System.arraycopy(bytes, 0, data, offset, bytes.length);
		count += bytes.length;
	}

	/**
	 * Appends bytes.
	 */
	public void c(byte[] bytes) {
		append(bytes);
	}

	/**
	 * Appends a text in the encoding of the buffer.
	 */
	public void c(String text) {
		if (text != null) append(text.getBytes(encoding));
	}

	/**
	 * A copy of the bytes held.
	 */
	public byte[] c() {
		return toByteArray();
	}

	/**
	 * Sets the encoding of the texts (a Java character set name such as "UTF8").
	 */
	public void setEncoding(String name) {
		encoding = Charset.forName(name);
	}

	/**
	 * Replaces the content with a text in the encoding of the buffer.
	 */
	public void setText(String text) {
		clear();
		c(text);
	}

	/**
	 * The content as a text in the encoding of the buffer.
	 */
	public String getText() {
		return new String(data, 0, count, encoding);
	}
}
