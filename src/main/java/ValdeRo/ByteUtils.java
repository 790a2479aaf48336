package ValdeRo;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

/**
 * Byte array helpers: copies, text conversions, big-endian (network order) numbers,
 * Base64 and hex, and the weak keys of DES.
 * Extends {@link BytesUtil}, which holds {@code copyOf} and {@code intToBytes}.
 */
class ByteUtils extends BytesUtil {

	/** Output format of {@link #convert(int, byte[])}: Base64. */
	public static final int FORMAT_BASE64 = 1;

	/** Output format of {@link #convert(int, byte[])}: hexadecimal digits. */
	public static final int FORMAT_HEX = 8;

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private static final SecureRandom RANDOM = new SecureRandom();

	/** The 4 weak keys of DES, with their parity bits set. */
	private static final long[] WEAK_KEYS = {
		0x0101010101010101L, 0xFEFEFEFEFEFEFEFEL, 0xE0E0E0E0F1F1F1F1L, 0x1F1F1F1F0E0E0E0EL
	};

	/** The 12 semi-weak keys of DES (6 pairs), with their parity bits set. */
	private static final long[] SEMI_WEAK_KEYS = {
		0x01FE01FE01FE01FEL, 0xFE01FE01FE01FE01L,
		0x1FE01FE00EF10EF1L, 0xE01FE01FF10EF10EL,
		0x01E001E001F101F1L, 0xE001E001F101F101L,
		0x1FFE1FFE0EFE0EFEL, 0xFE1FFE1FFE0EFE0EL,
		0x011F011F010E010EL, 0x1F011F010E010E01L,
		0xE0FEE0FEF1FEF1FEL, 0xFEE0FEE0FEF1FEF1L
	};

	// ---- text ----

	/**
	 * The bytes of a text, one per character (ISO-8859-1), as written in protocol headers.
	 */
	public static byte[] getBytes(String text) {
		return text == null ? EMPTY : text.getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * The UTF-8 bytes of a text; empty for null.
	 */
	public static byte[] toBytes(String text) {
		return text == null ? EMPTY : text.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The bytes of a text in the named character set (UTF-8 where none is named).
	 *
	 * @throws AsnException if the character set is not known.
	 */
	public static byte[] toBytes(String text, String charset) throws AsnException {
		if (text == null) return EMPTY;
		if (isNullOrEmpty(charset)) return toBytes(text);
		try {
			return text.getBytes(Charset.forName(charset));
		} catch (RuntimeException e) {
			throw new AsnException(101, "Unsupported character set: " + charset);
		}
	}

	/**
	 * The text of UTF-8 bytes; empty for null.
	 */
	public static String toText(byte[] data) {
		return data == null ? "" : new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * The text of bytes taken one per character (ISO-8859-1): the inverse of {@link #getBytes(String)}.
	 */
	public static String asString(byte[] data) {
		return data == null ? "" : new String(data, StandardCharsets.ISO_8859_1);
	}

	/**
	 * The text of {@code length} bytes from {@code offset}, one per character (ISO-8859-1).
	 */
	public static String asString(byte[] data, int offset, int length) {
		return new String(data, offset, length, StandardCharsets.ISO_8859_1);
	}

	/**
	 * Decodes bytes with the default encoding of the gzip header fields (ISO-8859-1, RFC 1952).
	 */
	public static String decodeDefault(byte[] data) {
		return asString(data);
	}

	/**
	 * Decodes bytes with the named character set.
	 *
	 * @throws AsnException if the character set is not known.
	 */
	public static String decodeString(byte[] data, String charset) {
		try {
			return new String(data, Charset.forName(charset));
		} catch (IllegalArgumentException e) {
			throw new AsnException(101, "Unsupported character set: " + charset);
		}
	}

	/**
	 * Whether a text is null or empty.
	 */
	public static boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * Whether a text is null or empty.
	 */
	public static boolean isEmpty(String text) {
		return isNullOrEmpty(text);
	}

	/**
	 * Whether two texts are equal, ignoring case; two nulls are equal.
	 */
	public static boolean equalsText(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/**
	 * The part of a text from {@code begin} to {@code end} (exclusive), both kept within the text.
	 */
	public static String substring(String text, int begin, int end) {
		if (text == null) return "";
		begin = Math.max(0, Math.min(begin, text.length()));
		end = Math.max(begin, Math.min(end, text.length()));
		return text.substring(begin, end);
	}

	/**
	 * Splits a text at any of the delimiter characters, dropping empty parts.
	 */
	public static String[] split(String text, String delimiters) {
		return splitString(text, delimiters, false, false);
	}

	/**
	 * The bytes (ISO-8859-1) of a text, without the given characters at its end
	 * (such as the root dot of a fully qualified domain name).
	 */
	public static byte[] encode(String text, char[] trailing) {
		if (text == null) return EMPTY;
		int end = text.length();
		while (end > 0 && contains(trailing, text.charAt(end - 1))) {
			end--;
		}
		return getBytes(text.substring(0, end));
	}

	private static boolean contains(char[] chars, char c) {
		for (char x : chars) {
			if (x == c) return true;
		}
		return false;
	}

	// ---- Base64 and hex ----

	/**
	 * The Base64 text of bytes; empty for null.
	 */
	public static String encode(byte[] data) {
		return toBase64(data);
	}

	/**
	 * The Base64 text of bytes; empty for null.
	 */
	public static String toBase64(byte[] data) {
		return data == null ? "" : Base64.getEncoder().encodeToString(data);
	}

	/**
	 * The lower-case hexadecimal text of bytes; empty for null.
	 */
	public static String toHex(byte[] data) {
		if (data == null) return "";
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[2 * i] = HEX[(data[i] >> 4) & 0x0F];
			out[2 * i + 1] = HEX[data[i] & 0x0F];
		}
		return new String(out);
	}

	/**
	 * Encodes bytes to the text of a format, as bytes: {@link #FORMAT_BASE64} or {@link #FORMAT_HEX}.
	 */
	public static byte[] convert(int format, byte[] data) {
		switch (format) {
			case FORMAT_BASE64:
				return getBytes(toBase64(data));
			case FORMAT_HEX:
				return getBytes(toHex(data));
			default:
				throw new IllegalArgumentException("Unknown encoding format: " + format);
		}
	}

	// ---- copies ----

	/**
	 * A copy of an array; null stays null.
	 */
	public static byte[] copy(byte[] data) {
		return data == null ? null : data.clone();
	}

	/** The name of {@link #copy(byte[])} that a copy of the options calls. */
	public static byte[] c(byte[] data) {
		return copy(data);
	}

	/**
	 * A copy of {@code length} bytes from {@code offset}.
	 */
	public static byte[] copy(byte[] data, int offset, int length) {
		return Arrays.copyOfRange(data, offset, offset + length);
	}

	/**
	 * A copy of {@code length} bytes from {@code offset}.
	 */
	public static byte[] subArray(byte[] data, int offset, int length) {
		return copy(data, offset, length);
	}

	/**
	 * A copy of {@code length} bytes from {@code offset}.
	 */
	public static byte[] copyRange(byte[] data, int offset, int length) {
		return copy(data, offset, length);
	}

	/**
	 * The bytes of {@code a} followed by those of {@code b}; a null array counts as empty.
	 */
	public static byte[] concat(byte[] a, byte[] b) {
		if (a == null) a = EMPTY;
		if (b == null) b = EMPTY;
		byte[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	/**
	 * Whether two arrays hold the same bytes; two nulls are equal.
	 */
	public static boolean equalBytes(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	/**
	 * A copy of bytes; with {@code trim}, without their leading zero bytes (as a big-integer magnitude).
	 */
	public static byte[] normalize(byte[] data, boolean trim) {
		if (data == null) return EMPTY;
		int start = 0;
		if (trim) {
			while (start < data.length - 1 && data[start] == 0) {
				start++;
			}
		}
		return Arrays.copyOfRange(data, start, data.length);
	}

	/**
	 * {@code count} bytes from a secure random source.
	 */
	public static byte[] randomBytes(int count) {
		byte[] out = new byte[count];
		RANDOM.nextBytes(out);
		return out;
	}

	// ---- numbers (big-endian, network order) ----

	/**
	 * Reads an unsigned big-endian number of {@code length} (1 to 4) bytes at {@code offset}.
	 */
	public static int readInt(byte[] data, int offset, int length) {
		if (length < 1 || length > 4) {
			throw new IllegalArgumentException("Invalid integer length: " + length);
		}
		int value = 0;
		for (int i = 0; i < length; i++) {
			value = (value << 8) | (data[offset + i] & 0xFF);
		}
		return value;
	}

	/**
	 * Writes a 32-bit number, big-endian, at {@code offset}.
	 */
	public static void writeInt(int value, byte[] data, int offset) {
		for (int i = 3; i >= 0; i--) {
			data[offset + i] = (byte) value;
			value >>>= 8;
		}
	}

	/**
	 * Reads an unsigned big-endian number of any length at {@code offset}.
	 */
	public static BigInteger readValue(byte[] data, int offset, int length) {
		if (length <= 0) return BigInteger.ZERO;
		return new BigInteger(1, Arrays.copyOfRange(data, offset, offset + length));
	}

	/**
	 * Writes the low {@code length} bytes of a number, big-endian.
	 */
	public static byte[] toBytes(long value, int length) {
		byte[] out = new byte[length];
		for (int i = length - 1; i >= 0; i--) {
			out[i] = (byte) value;
			value >>>= 8;
		}
		return out;
	}

	/**
	 * The one-byte length of an Ed25519/Ed448 context (RFC 8032: at most 255 bytes).
	 */
	public static byte[] lengthToBytes(int length) {
		if (length < 0 || length > 255) {
			throw new IllegalArgumentException("Context length must be 0 to 255 bytes: " + length);
		}
		return new byte[] { (byte) length };
	}

	// ---- DES keys ----

	/**
	 * Whether the 8 bytes at {@code offset} are a weak DES key (parity bits ignored).
	 */
	public static boolean isWeak(byte[] key, int offset) {
		return matches(key, offset, WEAK_KEYS);
	}

	/**
	 * Whether the 8 bytes at {@code offset} are a semi-weak DES key (parity bits ignored).
	 */
	public static boolean isSemiWeak(byte[] key, int offset) {
		return matches(key, offset, SEMI_WEAK_KEYS);
	}

	private static boolean matches(byte[] key, int offset, long[] table) {
		if (key == null || offset < 0 || key.length < offset + 8) return false;
		long k = 0;
		for (int i = 0; i < 8; i++) {
			k = (k << 8) | (key[offset + i] & 0xFE);
		}
		for (long weak : table) {
			if ((weak & 0xFEFEFEFEFEFEFEFEL) == k) return true;
		}
		return false;
	}
}
