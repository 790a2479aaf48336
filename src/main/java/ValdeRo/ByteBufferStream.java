package ValdeRo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable byte buffer that also serves as a text value: texts are stored as UTF-8,
 * and positions ({@link #indexOf(char)}, {@link #substring(int)}, {@link #crop(int, int)})
 * count bytes. Data is consumed from its start ({@link #consume(int)}).
 */
class ByteBufferStream {

	private byte[] data = new byte[32];
	private int count;

	private void ensure(int extra) {
		if (count + extra > data.length) {
			data = Arrays.copyOf(data, Math.max(data.length * 2, count + extra));
		}
	}

	// ---- size ----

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
	 * Number of bytes held.
	 */
	public int d() {
		return count;
	}

	/**
	 * Drops the content.
	 */
	public void clear() {
		count = 0;
	}

	/**
	 * Drops the content.
	 */
	public void reset() {
		clear();
	}

	/**
	 * Drops the content.
	 */
	public void c() {
		clear();
	}

	// ---- bytes ----

	/**
	 * The internal array; its first {@link #size()} bytes are the content.
	 */
	public byte[] array() {
		return data;
	}

	/**
	 * A stream of its own that holds the same content.
	 */
	public ByteBufferStream copy() {
		ByteBufferStream copy = new ByteBufferStream();
		copy.append(data, count);
		return copy;
	}

	/**
	 * A copy of the content.
	 */
	public byte[] getBytes() {
		return Arrays.copyOf(data, count);
	}

	/**
	 * A copy of the content.
	 */
	public byte[] getBuffer() {
		return getBytes();
	}

	/**
	 * Drops the first {@code n} bytes (all of them where fewer are held).
	 */
	public void consume(int n) {
		n = Math.max(0, Math.min(n, count));
		System.arraycopy(data, n, data, 0, count - n);
		count -= n;
	}

	/**
	 * Appends one byte.
	 */
	public void append(byte b) {
		ensure(1);
		data[count++] = b;
	}

	/**
	 * Appends bytes (none for null).
	 */
	public void append(byte[] bytes) {
		if (bytes != null) append(bytes, bytes.length);
	}

	/**
	 * Appends the first {@code length} bytes of {@code bytes}.
	 */
	public void append(byte[] bytes, int length) {
		if (length < 0 || length > bytes.length) {
			throw new IndexOutOfBoundsException("Length " + length + " outside 0.." + bytes.length);
		}
		ensure(length);
		System.arraycopy(bytes, 0, data, count, length);
		count += length;
	}

	/**
	 * Appends the first {@code length} bytes of {@code bytes}.
	 */
	public void write(byte[] bytes, int length) {
		append(bytes, length);
	}

	// ---- text ----

	/**
	 * Appends a character (UTF-8).
	 */
	public void append(char c) {
		if (c < 0x80) {
			append((byte) c);
		} else {
			append(String.valueOf(c));
		}
	}

	/**
	 * Appends a number as decimal text.
	 */
	public void append(int number) {
		append(Integer.toString(number));
	}

	/**
	 * Appends a text (UTF-8); nothing for null.
	 */
	public void append(String text) {
		if (text != null) append(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Appends a text encoded for a URL query (application/x-www-form-urlencoded, UTF-8).
	 */
	public void appendEncoded(String text) {
		if (text == null) return;
		try {
			append(URLEncoder.encode(text, "UTF-8").replace("+", "%20"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Appends a text formatted with C-style specifiers (%s, %d, %lld, ...).
	 */
	public void appendFormatted(String format, Object... args) {
		append(String.format(format.replaceAll("%(-?\\d*)(ll|l|h)?([diuxX])", "%$1$3")
				.replaceAll("%(-?\\d*)[ui]", "%$1d"), args));
	}

	/**
	 * Replaces the content with a text formatted with C-style specifiers (%s, %d, %lld, ...).
	 */
	public void setFormatted(String format, Object... args) {
		clear();
		appendFormatted(format, args);
	}

	/**
	 * Replaces the content with a text; null empties it.
	 */
	public void set(String text) {
		clear();
		append(text);
	}

	/**
	 * Replaces the content with a text; null empties it.
	 */
	public void setValue(String text) {
		set(text);
	}

	/**
	 * Replaces the content with a text; null empties it.
	 */
	public void b(String text) {
		set(text);
	}

	/**
	 * The content as text.
	 */
	public String get() {
		return new String(data, 0, count, StandardCharsets.UTF_8);
	}

	/**
	 * The content as text.
	 */
	public String getValue() {
		return get();
	}

	/**
	 * The content as text.
	 */
	public String getText() {
		return get();
	}

	/**
	 * The content as text.
	 */
	public String asString() {
		return get();
	}

	/**
	 * The content as text.
	 */
	public String a() {
		return get();
	}

	@Override
	public String toString() {
		return get();
	}

	/**
	 * Whether the text contains {@code part}.
	 */
	public boolean contains(String part) {
		return get().contains(part);
	}

	/**
	 * The position of the first byte equal to an ASCII character, or -1.
	 */
	public int indexOf(char c) {
		if (c >= 0x80) {
			String text = get();
			int i = text.indexOf(c);
			return i < 0 ? -1 : text.substring(0, i).getBytes(StandardCharsets.UTF_8).length;
		}
		for (int i = 0; i < count; i++) {
			if (data[i] == (byte) c) return i;
		}
		return -1;
	}

	/**
	 * The text from byte position {@code start} to the end.
	 */
	public String substring(int start) {
		if (start < 0 || start > count) {
			throw new IndexOutOfBoundsException("Position " + start + " outside 0.." + count);
		}
		return new String(data, start, count - start, StandardCharsets.UTF_8);
	}

	/**
	 * Keeps only the {@code length} bytes from {@code start}.
	 */
	public void crop(int start, int length) {
		if (start < 0 || length < 0 || start + length > count) {
			throw new IndexOutOfBoundsException("Range " + start + "+" + length + " outside 0.." + count);
		}
		System.arraycopy(data, start, data, 0, length);
		count = length;
	}

	/**
	 * Removes white space (and control characters) at both ends.
	 */
	public void trim() {
		int start = 0;
		int end = count;
		while (start < end && (data[start] & 0xFF) <= ' ') start++;
		while (end > start && (data[end - 1] & 0xFF) <= ' ') end--;
		crop(start, end - start);
	}
}
