package ValdeRo;

/**
 * An ASN.1 element decoded incrementally from BER data and encoded in DER. The data may come in
 * several calls: {@link #decode(byte[], int)} reads what the buffer holds from the given position
 * and returns where decoding stopped; {@link #done} is set once the whole element is read. A call
 * on a buffer that does not yet hold a complete header or contents reads nothing, so the caller
 * calls again once more data is there.
 * <p>
 * The base element keeps its contents as bytes ({@link #content}). Subclasses read their
 * components by overriding one of the content hooks, which are called in this order:
 * {@link #parseValue}, {@link #parseAt}, {@link #decodeContent}; each ends with
 * {@link #finishDecode(byte[], int)}.
 */
class AsnElement {

	/** The tag the element is encoded with, such as 0x30 for a SEQUENCE; an element with none (0) takes the tag it reads. */
	public int tag = 0;

	/** The tag read when decoding; until then, the tag the element is expected to have. */
	public int tagValue = 0;

	/** The contents read (for an element that keeps its contents as bytes). */
	public byte[] content = null;

	/** Whether the whole element has been read. */
	public boolean done = false;

	/** Whether the whole element has been read (the same as {@link #done}). */
	public boolean parsed = false;

	/** Whether the element is encoded as constructed (bit 0x20 of its tag). */
	protected boolean constructed = false;

	/** Whether the header (tag and length) has been read. */
	protected boolean headerRead = false;

	/** The length of the contents, -1 for an indefinite length. */
	protected int length = 0;

	/** Where the contents start in the buffer. */
	protected int contentStart = 0;

	/**
	 * Sets whether the element is encoded as constructed.
	 */
	public void setConstructed(boolean value) {
		constructed = value;
	}

	/**
	 * Decodes the element from the start of the data.
	 *
	 * @return the position after what was read
	 */
	public int decodeFrom(byte[] data) throws Asn1Exception {
		return decode(data, 0);
	}

	/**
	 * Decodes from {@code pos}: the header first, then the contents through the content hooks.
	 *
	 * @return the position after what was read; {@link #done} tells whether the element is complete
	 */
	public int decode(byte[] buf, int pos) throws Asn1Exception {
		if (done) {
			return pos;
		}
		if (!headerRead) {
			int[] h = readHeader(buf, pos);
			if (h == null) {
				return pos;
			}
			tagValue = h[0];
			if (tag == 0) {
				tag = h[0];
			}
			length = h[1];
			pos = h[2];
			contentStart = pos;
			headerRead = true;
		}
		return parseValue(buf, pos);
	}

	/**
	 * Reads the contents, which start at {@code index}; by default through {@link #parseAt}.
	 */
	protected int parseValue(byte[] buffer, int index) {
		return parseAt(buffer, index);
	}

	/**
	 * Reads the contents, which start at {@code index}; by default through {@link #decodeContent}.
	 */
	protected int parseAt(byte[] buffer, int index) {
		return decodeContent(buffer, index);
	}

	/**
	 * Reads the contents as bytes into {@link #content} once the buffer holds all of them,
	 * then ends the element.
	 */
	protected int decodeContent(byte[] buf, int pos) {
		int end = length >= 0 ? contentStart + length : contentsEnd(buf, contentStart);
		if (end < 0 || end > buf.length) {
			return pos;
		}
		content = ByteUtils.copyRange(buf, contentStart, end - contentStart);
		return finishDecode(buf, end);
	}

	/**
	 * Ends the element at {@code pos}, after its contents: skips what the components did not read
	 * (definite length) or reads the end-of-contents octets (indefinite length). Nothing is done
	 * while the buffer does not hold the end.
	 *
	 * @return the position after the element, or {@code pos} while it is not complete
	 */
	protected int finishDecode(byte[] buf, int pos) {
		int end;
		if (length >= 0) {
			end = Math.max(pos, contentStart + length);
			if (end > buf.length) {
				return pos;
			}
		} else {
			if (pos + 2 > buf.length) {
				return pos;
			}
			if (buf[pos] != 0 || buf[pos + 1] != 0) {
				throw new Asn1Exception(ByteReader.DECODE_ERROR, "End of contents expected at offset " + pos);
			}
			end = pos + 2;
		}
		done = true;
		parsed = true;
		return end;
	}

	/**
	 * Writes the element (see {@link #encodeTo(AsnWriter)}).
	 */
	public void encode(AsnBuffer parent) throws Asn1Exception {
		encodeTo(parent);
	}

	/**
	 * Writes the element: its tag (with bit 0x20 where it is constructed) and its contents.
	 */
	public void encodeTo(AsnWriter w) throws AsnException {
		int t = constructed ? (tag | 0x20) : tag;
		w.writeRaw(content == null ? ByteConstants.EMPTY_BYTES : content, t);
	}

	/**
	 * Reads a header at {@code pos}: returns the first tag octet, the length (-1 for an
	 * indefinite length) and the position of the contents, or null where the buffer ends first.
	 */
	protected static int[] readHeader(byte[] buf, int pos) {
		if (pos >= buf.length) {
			return null;
		}
		int t = buf[pos] & 0xFF;
		int p = pos + 1;
		if ((t & 0x1F) == 0x1F) {
			// high tag number: base-128 octets, the last without bit 8
			do {
				if (p >= buf.length) {
					return null;
				}
			} while ((buf[p++] & 0x80) != 0);
		}
		if (p >= buf.length) {
			return null;
		}
		int first = buf[p++] & 0xFF;
		int len;
		if (first < 0x80) {
			len = first;
		} else if (first == 0x80) {
			len = -1;
		} else {
			int n = first & 0x7F;
			if (n > 4) {
				throw new Asn1Exception(ByteReader.DECODE_ERROR, "Length too large at offset " + pos);
			}
			if (p + n > buf.length) {
				return null;
			}
			len = 0;
			for (int i = 0; i < n; i++) {
				len = (len << 8) | (buf[p++] & 0xFF);
			}
			if (len < 0) {
				throw new Asn1Exception(ByteReader.DECODE_ERROR, "Length too large at offset " + pos);
			}
		}
		return new int[] { t, len, p };
	}

	/**
	 * Finds the end of indefinite-length contents starting at {@code pos}: the position of the
	 * end-of-contents octets, or -1 where the buffer ends first.
	 */
	protected static int contentsEnd(byte[] buf, int pos) {
		while (true) {
			if (pos + 2 > buf.length) {
				return -1;
			}
			if (buf[pos] == 0 && buf[pos + 1] == 0) {
				return pos;
			}
			int[] h = readHeader(buf, pos);
			if (h == null) {
				return -1;
			}
			if (h[1] >= 0) {
				pos = h[2] + h[1];
			} else {
				int end = contentsEnd(buf, h[2]);
				if (end < 0) {
					return -1;
				}
				pos = end + 2;
			}
			if (pos > buf.length) {
				return -1;
			}
		}
	}
}
