package ValdeRo;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads ASN.1 BER/DER encoded data: elements of tag, length and contents. Entering a
 * constructed (or an encapsulating) element opens a scope over its contents; leaving it moves
 * past the element, skipping what was not read. Indefinite lengths (BER) are accepted.
 * Decoding errors raise an {@link AsnException} with the code {@link #DECODE_ERROR}.
 */
class ByteReader {

	/** Error code of a decoding failure. */
	public static final int DECODE_ERROR = 446;

	private final byte[] data;
	private final int origin;
	private int pos;
	private int markPos;

	/**
	 * Open scopes: start of the element, end of its contents (-1 for an indefinite length), and
	 * whether the scope is a window opened by {@link #limit(int)} (no header at its start).
	 */
	private int[] starts = new int[8];
	private int[] ends = new int[8];
	private boolean[] windows = new boolean[8];
	private int depth;

	/**
	 * A reader over no data.
	 */
	public ByteReader() {
		this(ByteConstants.EMPTY_BYTES, 0);
	}

	/**
	 * A reader over encoded data.
	 */
	public ByteReader(byte[] data) {
		this(data, 0);
	}

	/**
	 * A reader over encoded data, starting at {@code offset}.
	 */
	public ByteReader(byte[] data, int offset) {
		this.data = data == null ? ByteConstants.EMPTY_BYTES : data;
		this.origin = offset;
		this.pos = offset;
		this.markPos = offset;
	}

	private static AsnException error(String message) {
		return new AsnException(DECODE_ERROR, message);
	}

	// ---- headers ----

	/** End of the current scope, or of the data where the scope has an indefinite length. */
	private int limit() {
		if (depth == 0) return data.length;
		return ends[depth - 1] < 0 ? data.length : ends[depth - 1];
	}

	private boolean atEndOfContents(int at) {
		return at + 1 < data.length && data[at] == 0 && data[at + 1] == 0;
	}

	/**
	 * Parses the header at {@code at}: {tag (first identifier octet), length (-1 indefinite), contents start}.
	 */
	private int[] header(int at, int max) {
		if (at >= max) throw error("Unexpected end of data at offset " + at);
		int p = at;
		int tag = data[p++] & 0xFF;
		if ((tag & 0x1F) == 0x1F) {
			// high tag number: continues while bit 8 is set
			while (true) {
				if (p >= max) throw error("Truncated tag at offset " + at);
				if ((data[p++] & 0x80) == 0) break;
			}
		}
		if (p >= max) throw error("Truncated length at offset " + at);
		int first = data[p++] & 0xFF;
		long length;
		if (first < 0x80) {
			length = first;
		} else if (first == 0x80) {
			length = -1;
		} else {
			int n = first & 0x7F;
			if (n > 4) throw error("Length too long at offset " + at);
			if (p + n > max) throw error("Truncated length at offset " + at);
			length = 0;
			for (int i = 0; i < n; i++) {
				length = (length << 8) | (data[p++] & 0xFF);
			}
			if (length > Integer.MAX_VALUE) throw error("Length too long at offset " + at);
		}
		if (length >= 0 && p + length > max) {
			throw error("Element at offset " + at + " exceeds its container");
		}
		return new int[] { tag, (int) length, p };
	}

	/** The end of the element whose header is at {@code at}. */
	private int elementEnd(int at, int max) {
		int[] h = header(at, max);
		if (h[1] >= 0) return h[2] + h[1];
		int p = h[2];
		while (!atEndOfContents(p)) {
			p = elementEnd(p, max);
		}
		return p + 2;
	}

	/** Reads the next element of the scope: returns its header and moves past it. */
	private int[] next() {
		if (!hasMore()) throw error("No more elements at offset " + pos);
		int[] h = header(pos, limit());
		pos = elementEnd(pos, limit());
		return h;
	}

	/** The contents of an element read by {@link #next()} (ending at {@link #pos}). */
	private byte[] contents(int[] h) {
		int end = h[1] >= 0 ? h[2] + h[1] : pos - 2;
		if (h[0] == 0x24) {
			// constructed OCTET STRING: the contents of its chunks, joined
			ByteReader inner = new ByteReader(Arrays.copyOfRange(data, h[2], end));
			ByteBuffer2 out = new ByteBuffer2();
			while (inner.hasMore()) {
				out.append(inner.readBytes());
			}
			return out.toByteArray();
		}
		return Arrays.copyOfRange(data, h[2], end);
	}

	// ---- position ----

	/**
	 * Whether an element remains in the current scope.
	 */
	public boolean hasMore() {
		if (pos >= limit()) return false;
		return !(depth > 0 && ends[depth - 1] < 0 && atEndOfContents(pos));
	}

	/**
	 * Whether an element remains in the current scope.
	 */
	public boolean hasNext() {
		return hasMore();
	}

	/**
	 * Whether an element remains in the current scope.
	 */
	public boolean hasRemaining() {
		return hasMore();
	}

	/**
	 * The tag (first identifier octet) of the next element, or -1 where none remains; nothing is read.
	 */
	public int peekTag() {
		return hasMore() ? data[pos] & 0xFF : -1;
	}

	/**
	 * The tag of the next element, or -1 where none remains; nothing is read.
	 */
	public int getTag() {
		return peekTag();
	}

	/**
	 * The tag of the next element, or -1 where none remains; nothing is read.
	 */
	public int readTag() {
		return peekTag();
	}

	/**
	 * The tag of the next element, or -1 where none remains; nothing is read.
	 */
	public int readTagHeader() {
		return peekTag();
	}

	/**
	 * The position in the data.
	 */
	public int getOffset() {
		return pos;
	}

	/**
	 * Marks the position of the next element, for {@link #getValueBytes()}.
	 */
	public void markValue() {
		markPos = pos;
	}

	/**
	 * The encoding of what was read since {@link #markValue()}.
	 */
	public byte[] getValueBytes() {
		return Arrays.copyOfRange(data, Math.min(markPos, pos), pos);
	}

	// ---- scopes ----

	/**
	 * Enters the next element, which must have the tag {@code expectedTag} (any tag where it is negative):
	 * what follows is read from its contents.
	 */
	public void enter(int expectedTag) {
		if (!hasMore()) throw error("No more elements: expected tag " + expectedTag);
		int[] h = header(pos, limit());
		if (expectedTag >= 0 && h[0] != expectedTag) {
			throw error("Unexpected tag " + h[0] + " at offset " + pos + ", expected " + expectedTag);
		}
		push(pos, h[1] >= 0 ? h[2] + h[1] : -1, false);
		pos = h[2];
	}

	private void push(int start, int end, boolean window) {
		if (depth == starts.length) {
			starts = Arrays.copyOf(starts, depth * 2);
			ends = Arrays.copyOf(ends, depth * 2);
			windows = Arrays.copyOf(windows, depth * 2);
		}
		starts[depth] = start;
		ends[depth] = end;
		windows[depth] = window;
		depth++;
	}

	/**
	 * Leaves the current scope, moving past its end (what was not read is skipped).
	 */
	public void leave() {
		if (depth == 0) throw error("No element to leave");
		int end = ends[depth - 1];
		if (end >= 0) {
			pos = end;
		} else {
			while (!atEndOfContents(pos)) {
				pos = elementEnd(pos, data.length);
			}
			pos += 2;
		}
		depth--;
	}

	/** Enters a SEQUENCE. */
	public void beginSequence() {
		enter(0x30);
	}

	/** Enters a SEQUENCE. */
	public void enterSequence() {
		enter(0x30);
	}

	/** Enters a SET. */
	public void beginSet() {
		enter(0x31);
	}

	/** Enters the next constructed element, whatever its tag. */
	public void beginStruct() {
		enter(-1);
	}

	/** Enters the next constructed element, whatever its tag. */
	public void beginRecord() {
		enter(-1);
	}

	/** Enters the next constructed element, whatever its tag. */
	public void beginSection() {
		enter(-1);
	}

	/** Enters the next element, which must have the given tag. */
	public void beginRead(int tag) {
		enter(tag);
	}

	/** Enters the next element, which must have the given tag. */
	public void enterTag(int tag) {
		enter(tag);
	}

	/** Enters the next element, which must have the given tag. */
	public void beginTagged(int tag) {
		enter(tag);
	}

	/** Enters the next element, which must have the given tag. */
	public void enterConstructed(int tag) {
		enter(tag);
	}

	/** Enters the next element, which must have the given tag. */
	public void expectTag(int tag) {
		enter(tag);
	}

	/** Enters the next element, which must have the given tag. */
	public void writeInt(int tag) {
		enter(tag);
	}

	/** Leaves the current element. */
	public void endSequence() {
		leave();
	}

	/** Leaves the current element. */
	public void exitSequence() {
		leave();
	}

	/** Leaves the current element. */
	public void endSet() {
		leave();
	}

	/** Leaves the current element. */
	public void endStruct() {
		leave();
	}

	/** Leaves the current element. */
	public void endRecord() {
		leave();
	}

	/** Leaves the current element. */
	public void endSection() {
		leave();
	}

	/** Leaves the current element. */
	public void endRead() {
		leave();
	}

	/** Leaves the current element. */
	public void exitTag() {
		leave();
	}

	/** Leaves the current element. */
	public void endTagged() {
		leave();
	}

	/** Leaves the current element. */
	public void exitConstructed() {
		leave();
	}

	/** Leaves the current element. */
	public void endTag() {
		leave();
	}

	/** Leaves the current element. */
	public void flush() {
		leave();
	}

	/**
	 * Opens a scope over the next {@code length} bytes (within the current scope); {@link #reset()} closes it.
	 */
	public void limit(int length) {
		if (length < 0 || pos + length > limit()) {
			throw error("Length " + length + " at offset " + pos + " exceeds the data");
		}
		push(pos, pos + length, true);
	}

	/**
	 * Closes the scope opened by {@link #limit(int)}, moving past its end.
	 */
	public void reset() {
		leave();
	}

	/**
	 * The bytes that remain in the current scope; the reader moves to its end.
	 */
	public byte[] toByteArray() {
		int end = limit();
		if (depth > 0 && ends[depth - 1] < 0) {
			end = pos;
			while (end < data.length && !atEndOfContents(end)) {
				end = elementEnd(end, data.length);
			}
		}
		byte[] out = Arrays.copyOfRange(data, pos, end);
		pos = end;
		return out;
	}

	/**
	 * The whole encoding of the element entered last, or the bytes of the window opened by
	 * {@link #limit(int)}; all the data where no scope is open. The position does not change.
	 */
	public byte[] toBytes() {
		if (depth == 0) return Arrays.copyOfRange(data, origin, data.length);
		int start = starts[depth - 1];
		int end = windows[depth - 1] ? ends[depth - 1] : elementEnd(start, data.length);
		return Arrays.copyOfRange(data, start, end);
	}

	// ---- streamed contents (BER chunks) ----

	/**
	 * Reads the identifier octets of an element header and returns its tag.
	 */
	public int readHeader() {
		if (pos >= data.length) throw error("Unexpected end of data at offset " + pos);
		int tag = data[pos++] & 0xFF;
		if ((tag & 0x1F) == 0x1F) {
			while (true) {
				if (pos >= data.length) throw error("Truncated tag");
				if ((data[pos++] & 0x80) == 0) break;
			}
		}
		return tag;
	}

	/**
	 * Reads the length octets of an element header: the length, or -1 for an indefinite length.
	 */
	public long readLength() {
		if (pos >= data.length) throw error("Unexpected end of data at offset " + pos);
		int first = data[pos] & 0xFF;
		if (first == 0x80) {
			pos++;
			return -1;
		}
		if (first < 0x80) {
			pos++;
			return first;
		}
		int n = first & 0x7F;
		if (n > 8 || pos + 1 + n > data.length) throw error("Truncated length at offset " + pos);
		long length = 0;
		for (int i = 1; i <= n; i++) {
			length = (length << 8) | (data[pos + i] & 0xFF);
		}
		pos += 1 + n;
		return length;
	}

	/**
	 * Whether the end-of-contents octets (00 00) of an indefinite length come next.
	 */
	public boolean atTerminator() {
		return atEndOfContents(pos);
	}

	/**
	 * Reads the next chunk (an element) and returns its contents; fails where the data ends inside it.
	 */
	public byte[] readChunk() {
		return readBytes();
	}

	// ---- values ----

	/**
	 * The whole encoding (tag, length, contents) of the next element.
	 */
	public byte[] readEncoded() {
		int start = pos;
		next();
		return Arrays.copyOfRange(data, start, pos);
	}

	/**
	 * The whole encoding of the next element.
	 */
	public byte[] readElement() {
		return readEncoded();
	}

	/**
	 * The whole encoding of the next element.
	 */
	public byte[] readValue() {
		return readEncoded();
	}

	/**
	 * The contents of the next element, whatever its tag.
	 */
	public byte[] readBytes() {
		int[] h = next();
		return contents(h);
	}

	/**
	 * The contents of the next element where one remains, else an empty array.
	 */
	public byte[] readOptionalBytes() {
		return hasMore() ? readBytes() : ByteConstants.EMPTY_BYTES;
	}

	/**
	 * The contents of the next element (an OCTET STRING, or one tagged implicitly).
	 */
	public byte[] readOctetString() {
		return readBytes();
	}

	/**
	 * The contents of the next element (an OCTET STRING, or one tagged implicitly).
	 */
	public byte[] readOctets() {
		return readBytes();
	}

	/**
	 * The contents of the next element, which must have the tag {@code expectedTag} (any tag for 0).
	 */
	public byte[] readOctets(int expectedTag) {
		if (expectedTag != 0 && peekTag() != expectedTag) {
			throw error("Unexpected tag " + peekTag() + " at offset " + pos + ", expected " + expectedTag);
		}
		return readBytes();
	}

	/**
	 * The value of a tagged element: the contents of the element inside an explicit
	 * (constructed, context-specific) tag, or the contents of an implicitly tagged one.
	 */
	public byte[] readTaggedBytes() {
		int tag = peekTag();
		if ((tag & 0xE0) == 0xA0) {
			enter(tag);
			byte[] value = hasMore() ? readBytes() : ByteConstants.EMPTY_BYTES;
			leave();
			return value;
		}
		return readBytes();
	}

	/**
	 * The bits of a BIT STRING, without its leading count of unused bits.
	 */
	public byte[] readBitString() {
		byte[] raw = readBytes();
		return raw.length == 0 ? raw : Arrays.copyOfRange(raw, 1, raw.length);
	}

	/**
	 * The contents of an INTEGER, as encoded (big-endian two's complement).
	 */
	public byte[] readIntegerBytes() {
		return readBytes();
	}

	/**
	 * The value of an INTEGER (or ENUMERATED) that fits in 32 bits.
	 */
	public int readInt() {
		byte[] v = readBytes();
		if (v.length == 0) throw error("Empty INTEGER");
		int start = 0;
		// drop redundant sign octets
		while (start < v.length - 1 && ((v[start] == 0 && v[start + 1] >= 0) || (v[start] == -1 && v[start + 1] < 0))) {
			start++;
		}
		if (v.length - start > 4) throw error("INTEGER too large for 32 bits");
		return toInt(Arrays.copyOfRange(v, start, v.length));
	}

	/**
	 * The value of an INTEGER that fits in 32 bits.
	 */
	public int readInteger() {
		return readInt();
	}

	/**
	 * The value of big-endian two's complement bytes (at most 4).
	 */
	public static int toInt(byte[] v) {
		if (v.length == 0) return 0;
		if (v.length > 4) throw error("Integer too large for 32 bits");
		int value = v[0]; // sign-extended
		for (int i = 1; i < v.length; i++) {
			value = (value << 8) | (v[i] & 0xFF);
		}
		return value;
	}

	/**
	 * The value of a BOOLEAN.
	 */
	public boolean readBoolean() {
		byte[] v = readBytes();
		return v.length > 0 && v[0] != 0;
	}

	/**
	 * Reads an optional BOOLEAN: its value where one comes next, else false (and nothing is read).
	 */
	public boolean readFlag() {
		return peekTag() == 0x01 && readBoolean();
	}

	/**
	 * Reads a NULL.
	 */
	public void readNull() {
		int[] h = next();
		if (h[0] != 0x05 || h[1] != 0) throw error("Expected NULL, found tag " + h[0]);
	}

	/**
	 * Reads an OBJECT IDENTIFIER and returns it in dotted form.
	 */
	public String readOid() {
		if (peekTag() != 0x06) throw error("Expected OBJECT IDENTIFIER, found tag " + peekTag());
		return decodeOid(readBytes());
	}

	/**
	 * Reads an identifier (an implicitly tagged OBJECT IDENTIFIER) and returns it in dotted form.
	 */
	public String readIdentifier() {
		return decodeOid(readBytes());
	}

	private static String decodeOid(byte[] v) {
		if (v.length == 0) throw error("Empty OBJECT IDENTIFIER");
		StringBuilder sb = new StringBuilder();
		long value = 0;
		boolean first = true;
		for (int i = 0; i < v.length; i++) {
			if (value > (Long.MAX_VALUE >> 7)) throw error("OBJECT IDENTIFIER arc too large");
			value = (value << 7) | (v[i] & 0x7F);
			if ((v[i] & 0x80) != 0) {
				if (i == v.length - 1) throw error("Truncated OBJECT IDENTIFIER");
				continue;
			}
			if (first) {
				int top = value < 40 ? 0 : value < 80 ? 1 : 2;
				sb.append(top).append('.').append(value - 40L * top);
				first = false;
			} else {
				sb.append('.').append(value);
			}
			value = 0;
		}
		return sb.toString();
	}

	/**
	 * Reads a character string, decoded according to its tag (UTF8String, BMPString,
	 * UniversalString, T61String; other strings as UTF-8).
	 */
	public String readString() {
		int tag = peekTag() & 0x1F;
		boolean universal = (peekTag() & 0xC0) == 0;
		byte[] v = readBytes();
		if (universal) {
			switch (tag) {
				case 0x1E:
					return new String(v, StandardCharsets.UTF_16BE);
				case 0x1C:
					return new String(v, Charset.forName("UTF-32BE"));
				case 0x14:
					return new String(v, StandardCharsets.ISO_8859_1);
				default:
					break;
			}
		}
		return new String(v, StandardCharsets.UTF_8);
	}

	/**
	 * Reads a character string (see {@link #readString()}).
	 */
	public String readText() {
		return readString();
	}

	/**
	 * Reads a UTF8String.
	 */
	public String readUtf8String() {
		return new String(readBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Reads a BMPString (UTF-16, big-endian).
	 */
	public String readBmpString() {
		return new String(readBytes(), StandardCharsets.UTF_16BE);
	}

	/**
	 * Reads a T61String (taken as ISO-8859-1).
	 */
	public String readT61String() {
		return new String(readBytes(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Reads an IA5String.
	 */
	public String readIa5String() {
		return new String(readBytes(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Reads a time (UTCTime or GeneralizedTime) as its text, such as "20240131120000Z".
	 */
	public String readTime() {
		return new String(readBytes(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Reads an IP address: 4 bytes as dotted IPv4, 16 bytes as IPv6 groups, an address with its
	 * mask (8 or 32 bytes) as "address/mask"; other contents as text.
	 */
	public String readAddress() {
		byte[] v = readBytes();
		switch (v.length) {
			case 4:
			case 16:
				return formatAddress(v, 0, v.length);
			case 8:
			case 32:
				return formatAddress(v, 0, v.length / 2) + "/" + formatAddress(v, v.length / 2, v.length / 2);
			default:
				return new String(v, StandardCharsets.UTF_8);
		}
	}

	private static String formatAddress(byte[] v, int offset, int length) {
		StringBuilder sb = new StringBuilder();
		if (length == 4) {
			for (int i = 0; i < 4; i++) {
				if (i > 0) sb.append('.');
				sb.append(v[offset + i] & 0xFF);
			}
		} else {
			for (int i = 0; i < length; i += 2) {
				if (i > 0) sb.append(':');
				sb.append(Integer.toHexString(((v[offset + i] & 0xFF) << 8) | (v[offset + i + 1] & 0xFF)));
			}
		}
		return sb.toString();
	}
}
