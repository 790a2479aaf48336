package ValdeRo;

/**
 * Writes DER elements (tag, length, value) by opening and closing constructed elements around
 * what is written, as the OCSP requestor builds its request; or holds one encoded element to read.
 */
class Tlv {

	private final AsnBuilder builder = new AsnBuilder();
	private final byte[] data;

	/**
	 * A writer.
	 */
	public Tlv() {
		data = null;
	}

	/**
	 * A holder of the encoded element {@code encoded}.
	 */
	public Tlv(byte[] encoded) {
		data = encoded.clone();
	}

	/** Opens a SEQUENCE. */
	public void openSeq() {
		builder.beginElement(0x30);
	}

	/** Closes the innermost open element (a SEQUENCE or a tag). */
	public void closeSeq() {
		builder.endElement();
	}

	/** Opens a constructed element with the tag {@code tag} (0xA0 for [0]). */
	public void openTag(int tag) {
		builder.beginElement(tag);
	}

	/** Closes the innermost open element. */
	public void closeTag() {
		builder.endElement();
	}

	/** Writes encoded elements as they are. */
	public void writeBytes(byte[] encoded) {
		builder.writeEncoded(encoded);
	}

	/**
	 * Writes {@code value} under the tag {@code tag}; for a BIT STRING (3) the unused-bits octet
	 * (0) is put first.
	 */
	public void writeTagged(byte[] value, int tag) {
		if (tag == 3) {
			builder.writeBitString(value);
		} else {
			builder.writeBytes(tag, value);
		}
	}

	/** The encoding written. */
	public byte[] toBytes() {
		return builder.getEncoded();
	}

	/**
	 * The element held, read whole (its DER encoding, checked to be one complete element).
	 */
	public byte[] readBody() {
		ByteReader reader = new ByteReader(data);
		byte[] element = reader.readEncoded();
		if (reader.hasMore()) {
			throw new AsnException(ByteReader.DECODE_ERROR, "More than one element");
		}
		return element;
	}
}
