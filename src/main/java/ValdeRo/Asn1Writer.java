package ValdeRo;

/**
 * This class allows to write data into an ASN stream.
 */
class Asn1Writer extends BaseAsnEncoder {
	private BufferNode top;
	private ByteBuffer2 byteBuffer;

	public Asn1Writer() {
		this.byteBuffer = new ByteBuffer2();
		this.top = null;
	}

	private BufferNode pushElement() {
		BufferNode node = new BufferNode();

		if (top == null) {
			top = node;
		} else {
			top.next = node;
			node.prev = top;
			top = node;
		}

		return node;
	}

	private BufferNode popElement() {
		if (top == null) {
			throw new AsnException(446, "CAsnBuilder: no more element to pop.");
		}

		BufferNode node = top;
		top = top.prev;
		if (top != null) {
			top.next = null;
		}
		return node;
	}

	private void writeByte(int n) {
		byteBuffer.append((byte) (n & 255));
		updateLengths(1);
	}

	private void writeBytes(byte[] buffer) {
		byteBuffer.appendBytes(buffer);
		updateLengths(buffer.length);
	}

	private void writeBufferTagged(byte[] buffer, int offset) {
		byteBuffer.appendTagged(buffer, offset);
		updateLengths(buffer.length);
	}

	// Adds the written size to every element that is still open.
	private void updateLengths(int diff) {
		BufferNode cell = top;

		while (cell != null) {
			cell.created += diff;
			cell = cell.prev;
		}
	}

	// Encodes a length in short form below 128, in long form otherwise.
	private byte[] encodeLength(long n) {
		if (n < 128) {
			return new byte[] { (byte) (n & 255) };
		}

		byte[] x = new byte[9];
		int j = 8;

		while (n > 0) {
			x[j] = (byte) (n & 255);
			n >>= 8;
			j--;
		}

		x[j] = (byte) (128 | (8 - j));
		return CommonUtils.copyRange(x, j, 9 - j);
	}

	public void beginElement(int size) {
		writeByte(size);
		BufferNode node = pushElement();
		node.size = size;
		node.hits = byteBuffer.size();
	}

	// Closes the innermost element and puts its length at the offset saved after its tag.
	public void endElement() {
		BufferNode node = popElement();

		if (node.lastUsed == -1) {
			writeBytes(new byte[] {});
		} else {
			writeBufferTagged(encodeLength(node.created), node.hits);
		}
	}

	/**
	 * Begins a new ASN.1 DER/BER Sequence.
	 */
	public void beginSequence() {
		beginElement(48);
	}

	/**
	 * Terminates a previously started ASN.1 DER/BER Sequence.
	 */
	public void endSequence() {
		if (top != null) {
			if (top.size != 48) {
				throw new AsnException(445, "CAsnBuilder: expect Sequence tag to end");
			}
		}

		endElement();
	}

	/**
	 * Begins a new ASN.1 DER/BER Set.
	 */
	public void beginSet() {
		beginElement(49);
	}

	/**
	 * Terminates a previously started ASN.1 DER/BER Set.
	 */
	public void endSet() {
		if (top != null) {
			if (top.size != 49) {
				throw new AsnException(445, "CAsnBuilder: expect Set tag to end");
			}
		}

		endElement();
	}

	/**
	 * Writes data with the specified ASN.1 DER/BER tag.
	 * 
	 * @param tag
	 *            the ASN.1 tag.
	 * 
	 * @param content
	 *            the data to be written.
	 */
	public void writeTagged(int tag, byte[] content) {
		writeByte(tag);
		writeBytes(encodeLength(content.length));
		writeBytes(content);
	}

	/**
	 * Writes directly ASN.1 encoded data into the stream.
	 * 
	 * @param content
	 *            the encoded data.
	 */
	public void writeRaw(byte[] content) {
		writeBytes(content);
	}

	/**
	 * Writes ASN.1 DER/BER integer from a byte array.
	 * 
	 * @param content
	 *            the array with the integer value.
	 */
	public void writeIntegerBytes(byte[] content) {
		writeTagged(2, content);
	}

	/**
	 * Writes ASN.1 DER/BER integer from a Java integer.
	 * 
	 * @param n
	 *            the integer value.
	 */
	public void writeInteger(int n) {
		writeTagged(2, encodeInteger((long) n));
	}

	/**
	 * Writes ASN.1 DER/BER boolean from a Java Boolean.
	 * 
	 * @param value
	 *            the boolean value.
	 */
	public void writeBoolean(boolean value) {
		if (value) {
			writeBytes(new byte[] {});
		} else {
			writeBytes(new byte[] {});
		}
	}

	/**
	 * Writes ASN.1 DER/BER Null data.
	 */
	public void writeNull() {
		writeBytes(new byte[] {});
	}

	/**
	 * Writes to the stream an ASN.1 DER/BER Bit String from a byte array.
	 * 
	 * @param buffer
	 *            the bits.
	 */
	public void writeBitString(byte[] buffer) {
		writeTaggedPositive(3, buffer);
	}

	/**
	 * Writes to the stream an ASN.1 DER/BER tagged data with the specified tag,
	 * preceded by a zero byte.
	 * 
	 * @param tag
	 *            the tag.
	 * 
	 * @param buffer
	 *            the data.
	 */
	public void writeTaggedPositive(int tag, byte[] buffer) {
		byte[] copy = new byte[buffer.length + 1];
		copy[0] = 0;
		System.arraycopy(buffer, 0, copy, 1, buffer.length);
		writeTagged(tag, copy);
	}

	public void writeOctetString(byte[] buffer) {
		writeTagged(4, buffer);
	}

	/**
	 * Writes to the stream an ASN.1 DER/BER Octet String from a string.
	 * 
	 * @param s
	 *            the String to be converted.
	 */
	public void writeOctetString(String s) {
		writeTagged(4, CommonUtils.toAsciiBytes(s));
	}

	/**
	 * Writes to the stream an ASN.1 DER/BER UTF-8 String.
	 * 
	 * @param s
	 *            the String to be converted.
	 */
	public void writeUtf8String(String s) {
		writeTagged(12, CommonUtils.toUtf8Bytes(s));
	}

	/**
	 * Writes to the stream an ASN.1 DER/BER ISO-646 String.
	 * 
	 * @param s
	 *            the String to be converted.
	 */
	public void writeIa5String(String s) {
		writeTagged(22, CommonUtils.toAsciiBytes(s));
	}

	/**
	 * Writes to the stream an ASN.1 DER/BER T61 String.
	 * 
	 * @param s
	 *            the String to be converted.
	 */
	public void writeT61String(String s) {
		writeTagged(20, CommonUtils.toAsciiBytes(s));
	}

	/**
	 * Writes to the stream an ASN.1 DER/BER BMP String.
	 * 
	 * @param s
	 *            the String to be converted.
	 */
	public void writeBmpString(String s) {
		byte[] buffer = new byte[s.length() * 2];

		for (int i = 0; i < s.length(); i++) {
			int ch = s.charAt(i) & 65535;

			buffer[i * 2] = (byte) ((ch >> 8) & 255);
			buffer[i * 2 + 1] = (byte) (ch & 255);
		}

		writeTagged(30, buffer);
	}

	/**
	 * Writes to the stream an ASN.1 DER/BER Printable String.
	 * 
	 * @param s
	 *            the String to be converted.
	 */
	public void writePrintableString(String s) {
		if (!isPrintable(s)) {
			throw new AsnException(445, "CAsnBuilder: invalid printable string '" + s + "'");
		}

		writeTagged(19, CommonUtils.toAsciiBytes(s));
	}

	/**
	 * Writes to the stream an ASN.1 DER/BER Time String.
	 * 
	 * @param s
	 *            the String to be converted.
	 */
	public void writeTime(String s) {
		if (s.length() == 13) {
			writeUtcTime(s);
		} else {
			writeGeneralizedTime(s);
		}
	}

	/**
	 * Writes to the stream an ASN.1 DER/BER UTC Time String from a String.
	 * 
	 * @param s
	 *            the String to be converted, as YYMMDDHHmmssZ (? Z = +,-
	 *            timezone).
	 */
	public void writeUtcTime(String s) {
		writeTagged(23, CommonUtils.toAsciiBytes(s));
	}

	/**
	 * Writes to the stream an ASN.1 DER/BER Generalized Time String from a
	 * String.
	 * 
	 * @param s
	 *            the String to be converted, as YYYYMMDDHHmmssZ (? Z equals
	 *            timezone, of form +- NNNN).
	 */
	public void writeGeneralizedTime(String s) {
		writeTagged(24, CommonUtils.toAsciiBytes(s));
	}

	/**
	 * Writes to the stream an ASN.1 DER/BER encoded Object Identifier.
	 * 
	 * @param s
	 *            the OID as a string.
	 */
	public void writeObjectIdentifierText(String s) {
		writeOid(6, s);
	}

	/**
	 * Writes to the stream an ASN.1 DER/BER encoded Object Identifier.
	 * 
	 * @param tag
	 *            the tag.
	 * 
	 * @param oid
	 *            the OID as a string.
	 */
	public void writeOid(int tag, String oid) {
		String[] elements = CommonUtils.split(oid, ".", true);
		long[] data = new long[elements.length];

		for (int i = 0; i < elements.length; i++) {
			try {
				data[i] = CommonUtils.parseLong(elements[i]);
			} catch (Exception e) {
				throw new AsnException(445, "CAsnBuilder: invalid OID string \"" + oid + "\"");
			}
		}

		long value;
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.append((byte) ((long) data[0] * 40 + data[1] & 255));

		for (int i = 2; i < data.length; i++) {
			value = data[i];
			long e = 1;

			while (e * 128 <= value) {
				e *= 128;
			}

			while (e > 1) {
				long n = value / e;
				buffer.append((byte) ((n | 128) & 255));
				value -= n * e;
				e /= 128;
			}

			buffer.append((byte) (value & 255));
		}

		writeTagged(tag, buffer.toByteArray());
	}

	/**
	 * Returns the stream content as a byte array.
	 * 
	 * @return the encoded data.
	 */
	public byte[] getEncoded() {
		return byteBuffer.toByteArray();
	}

	/**
	 * Return value is true when the string has only printable characters.
	 * 
	 * @param s
	 *            the string to chec for printable characters.
	 * 
	 * @return true if all characters are printable, false otherwise.
	 */
	public static boolean isPrintable(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			if (!isPrintableChar(c) && (c != '*') && (c != '&') && (c != '@') && (c != '_')) {
				return false;
			}
		}

		return true;
	}

	private static boolean isPrintableChar(char c) {
		if ((('a' <= c) && (c <= 'z')) || (('A' <= c) && (c <= 'Z')) || (('0' <= c) && (c <= '9')) || (c == ' ') || (c == '\'')
				|| (c == '(') || (c == ')') || (c == '+') || (c == ',') || (c == '.') || (c == '/') || (c == ':') || (c == '=') || (c == '?') || (c == '-')) {
			return true;
		} else {
			return false;
		}
	}

	// Encodes a value as big-endian two's complement bytes without redundant leading bytes.
	private static byte[] encodeInteger(long n) {
		byte[] m = new byte[16];

		if (n < 0) {
			for (int i = 0; i < 8; i++) {
				m[i] = (byte) ((n >> (8 - i - 1) * 8) & 255);
			}

			int counter = 0;

			for (int i = 0; i < 8 - 1; i++) {
				if ((m[i] == (byte) 255) && ((m[i + 1] & 128) == 128)) {
					counter++;
				} else {
					break;
				}
			}

			return CommonUtils.copyRange(m, counter, 8 - counter);
		} else if (n < 128) {
			return new byte[] { (byte) (n & 255) };
		} else {
			int j = 8;

			while (n > 0) {
				m[j] = (byte) (n & 255);
				n >>= 8;
				j--;
			}

			if ((m[j + 1] & 128) != 0) {
				m[j] = (byte) 0;
				j--;
			}

			return CommonUtils.copyRange(m, j + 1, 8 - j);
		}
	}

	/**
	 * Returns the stream content (the same as {@link #getEncoded()}).
	 */
	public byte[] h() {
		return getEncoded();
	}
}
