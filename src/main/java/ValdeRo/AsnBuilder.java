package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds ASN.1 DER encoded data: constructed elements (sequences, sets, tagged
 * elements) are opened and closed, and primitive values are written into the
 * innermost open element. Each element is written as tag, length and content.
 */
class AsnBuilder {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
	private static final Charset ASCII = Charset.forName("US-ASCII");
	private static final Charset UTF16BE = Charset.forName("UTF-16BE");

	/**
	 * An open constructed element: its tag and the encodings of its children.
	 */
	private static final class Frame {
		final int tag;
		final List<byte[]> children = new ArrayList<byte[]>();
		final Frame parent;

		Frame(int tag, Frame parent) {
			this.tag = tag;
			this.parent = parent;
		}
	}

	/** The elements written at the top level. */
	private final Frame root = new Frame(-1, null);

	/** The innermost open element. */
	private Frame top = root;

	public AsnBuilder() {
	}

	// ---------------------------------------------------------------- elements

	/**
	 * Begins a constructed element with the given tag byte.
	 */
	public void beginElement(int tag) {
		top = new Frame(tag & 255, top);
	}

	/**
	 * Closes the innermost element and writes it, with its length, into its parent.
	 */
	public void endElement() {
		end(-1);
	}

	/** Begins a SEQUENCE. */
	public void beginSequence() {
		beginElement(0x30);
	}

	/** Begins a SEQUENCE. */
	public void startSequence() {
		beginElement(0x30);
	}

	/** Closes the SEQUENCE begun last. */
	public void endSequence() {
		end(0x30);
	}

	/** Begins a SET (its elements are written in DER order when it is closed). */
	public void beginSet() {
		beginElement(0x31);
	}

	/** Closes the SET begun last. */
	public void endSet() {
		end(0x31);
	}

	/** Begins a constructed element with the given tag, for example 0x30. */
	public void beginConstructed(int tag) {
		beginElement(tag);
	}

	/** Closes the element begun by {@link #beginConstructed(int)}. */
	public void endConstructed() {
		endElement();
	}

	/** Begins a context-specific tagged element, for example 0xA0 for [0]. */
	public void beginTag(int tag) {
		beginElement(tag);
	}

	/** Closes the element begun by {@link #beginTag(int)}. */
	public void endTag() {
		endElement();
	}

	/** Begins an explicitly tagged element, for example 0xA0 for [0]. */
	public void beginTagged(int tag) {
		beginElement(tag);
	}

	/** Closes the element begun by {@link #beginTagged(int)}. */
	public void endTagged() {
		endElement();
	}

	private void end(int expectedTag) {
		if (top == root) {
			throw error(446, "CAsnBuilder: no more element to pop.");
		}
		if (expectedTag >= 0 && top.tag != expectedTag) {
			throw error(445, "CAsnBuilder: expect " + (expectedTag == 0x31 ? "Set" : "Sequence") + " tag to end");
		}
		Frame frame = top;
		top = frame.parent;
		List<byte[]> children = frame.children;
		if (frame.tag == 0x31 && children.size() > 1) {
			// DER: the elements of a SET OF are sorted by their encodings
			children = new ArrayList<byte[]>(children);
			Collections.sort(children, new Comparator<byte[]>() {
				@Override
				public int compare(byte[] a, byte[] b) {
					int n = Math.max(a.length, b.length);
					for (int i = 0; i < n; i++) {
						int x = i < a.length ? a[i] & 255 : 0;
						int y = i < b.length ? b[i] & 255 : 0;
						if (x != y) {
							return x - y;
						}
					}
					return 0;
				}
			});
		}
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (byte[] child : children) {
			content.write(child, 0, child.length);
		}
		writeBytes(frame.tag, content.toByteArray());
	}

	// ---------------------------------------------------------------- primitives

	/**
	 * Writes a primitive element: the tag, the length and the content.
	 *
	 * @param tag the tag byte
	 * @param content the content octets
	 */
	public void writeBytes(int tag, byte[] content) {
		byte[] length = encodeLength(content.length);
		byte[] element = new byte[1 + length.length + content.length];
		element[0] = (byte) tag;
		System.arraycopy(length, 0, element, 1, length.length);
		System.arraycopy(content, 0, element, 1 + length.length, content.length);
		top.children.add(element);
	}

	/**
	 * Writes a data block as an OCTET STRING.
	 */
	public void writeBytes(byte[] data) {
		writeOctetString(data);
	}

	/**
	 * Writes an element that is already DER encoded, as it is.
	 */
	public void writeElement(byte[] encoded) {
		writeEncoded(encoded);
	}

	/**
	 * Writes data that is already DER encoded, as it is.
	 */
	public void writeEncoded(byte[] encoded) {
		top.children.add(encoded.clone());
	}

	/** Writes an INTEGER. */
	public void writeInteger(int value) {
		writeBytes(2, BigInteger.valueOf(value).toByteArray());
	}

	/** Writes an INTEGER. */
	public void writeInt(int value) {
		writeInteger(value);
	}

	/**
	 * Writes an INTEGER from its big-endian two's complement bytes; redundant
	 * leading bytes are dropped, as DER requires.
	 */
	public void writeIntegerBytes(byte[] value) {
		if (value == null || value.length == 0) {
			writeBytes(2, new byte[] { 0 });
			return;
		}
		int start = 0;
		while (start < value.length - 1
				&& ((value[start] == 0 && (value[start + 1] & 0x80) == 0)
						|| (value[start] == (byte) 0xFF && (value[start + 1] & 0x80) != 0))) {
			start++;
		}
		byte[] content = new byte[value.length - start];
		System.arraycopy(value, start, content, 0, content.length);
		writeBytes(2, content);
	}

	/** Writes a NULL. */
	public void writeNull() {
		writeBytes(5, new byte[0]);
	}

	/** Writes a BIT STRING with no unused bits. */
	public void writeBitString(byte[] bits) {
		writeTaggedBitString(3, bits);
	}

	/**
	 * Writes a BIT STRING with no unused bits under the given (implicit) tag.
	 */
	public void writeTaggedBitString(int tag, byte[] bits) {
		byte[] content = new byte[bits.length + 1];
		System.arraycopy(bits, 0, content, 1, bits.length);
		writeBytes(tag, content);
	}

	/** Writes an OCTET STRING. */
	public void writeOctetString(byte[] data) {
		writeBytes(4, data);
	}

	/** Writes an OCTET STRING holding the UTF-8 bytes of a string. */
	public void writeOctetString(String s) {
		writeBytes(4, s.getBytes(UTF8));
	}

	/** Writes a UTF8String. */
	public void writeUtf8String(String s) {
		writeBytes(12, s.getBytes(UTF8));
	}

	/** Writes a PrintableString; the string must hold only printable characters. */
	public void writePrintableString(String s) {
		if (!isPrintable(s)) {
			throw error(445, "CAsnBuilder: invalid printable string '" + s + "'");
		}
		writeBytes(19, s.getBytes(ASCII));
	}

	/** Writes a T61String (TeletexString), one byte per character. */
	public void writeT61String(String s) {
		writeBytes(20, s.getBytes(LATIN1));
	}

	/** Writes an IA5String. */
	public void writeIa5String(String s) {
		writeBytes(22, s.getBytes(ASCII));
	}

	/** Writes a BMPString (two bytes per character, big-endian). */
	public void writeBmpString(String s) {
		writeBytes(30, s.getBytes(UTF16BE));
	}

	/**
	 * Writes a string under the given tag, for example [8] for an x400Address.
	 */
	public void writeString(int tag, String s) {
		writeBytes(tag, s.getBytes(UTF8));
	}

	/**
	 * Writes an OBJECT IDENTIFIER given in dotted form, such as "1.2.840.113549".
	 */
	public void writeOid(String oid) {
		String[] parts = oid.trim().split("\\.");
		long[] arcs = new long[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				arcs[i] = Long.parseLong(parts[i]);
				if (arcs[i] < 0) {
					throw new NumberFormatException(parts[i]);
				}
			}
		} catch (NumberFormatException e) {
			throw error(445, "CAsnBuilder: invalid OID string \"" + oid + "\"");
		}
		if (arcs.length < 2 || arcs[0] > 2 || (arcs[0] < 2 && arcs[1] > 39)) {
			throw error(445, "CAsnBuilder: invalid OID string \"" + oid + "\"");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeArc(out, arcs[0] * 40 + arcs[1]);
		for (int i = 2; i < arcs.length; i++) {
			writeArc(out, arcs[i]);
		}
		writeBytes(6, out.toByteArray());
	}

	// Writes one arc in base 128, high bit set on all bytes but the last.
	private static void writeArc(ByteArrayOutputStream out, long value) {
		int shift = 63;
		while (shift > 0 && (value >>> shift) == 0) {
			shift -= 7;
		}
		for (; shift > 0; shift -= 7) {
			out.write((int) ((value >>> shift) & 0x7F) | 0x80);
		}
		out.write((int) (value & 0x7F));
	}

	// ---------------------------------------------------------------- output

	/**
	 * Returns the encoded data written so far; every element must be closed.
	 */
	public byte[] getEncoded() {
		if (top != root) {
			throw error(446, "CAsnBuilder: an element is still open.");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] child : root.children) {
			out.write(child, 0, child.length);
		}
		return out.toByteArray();
	}

	/**
	 * Returns the encoded data written so far; every element must be closed.
	 */
	public byte[] toByteArray() {
		return getEncoded();
	}

	/**
	 * Tells whether a string holds only the characters of an ASN.1 PrintableString:
	 * letters, digits, space and ' ( ) + , - . / : = ?
	 */
	public static boolean isPrintable(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| " '()+,-./:=?".indexOf(c) >= 0;
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	// DER length: short form below 128, long form otherwise.
	private static byte[] encodeLength(int length) {
		if (length < 128) {
			return new byte[] { (byte) length };
		}
		int n = 0;
		for (int v = length; v != 0; v >>>= 8) {
			n++;
		}
		byte[] out = new byte[n + 1];
		out[0] = (byte) (0x80 | n);
		for (int i = n; i > 0; i--) {
			out[i] = (byte) length;
			length >>>= 8;
		}
		return out;
	}

	private static SqlConnectionException error(int code, String message) {
		return new SqlConnectionException(new AsnException(code, message));
	}

	/** Writes an OBJECT IDENTIFIER (the same as {@link #writeOid(String)}). */
	public void j(String oid) {
		writeOid(oid);
	}

	/** Writes an OCTET STRING (the same as {@link #writeOctetString(byte[])}). */
	public void d(byte[] data) {
		writeOctetString(data);
	}
}
