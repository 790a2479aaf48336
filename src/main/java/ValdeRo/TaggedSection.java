package ValdeRo;

/**
 * An {@link Asn1Element} under the names of the sections that write into a {@link ByteWriter}:
 * {@link #parseSection(byte[], int)} is the hook that reads the contents and
 * {@link #parseTrailer(byte[], int)} ends the element.
 */
class TaggedSection extends Asn1Element {

	/**
	 * Writes the element (see {@link AsnElement#encodeTo(AsnWriter)}).
	 */
	public void writeTo(ByteWriter frame) throws Asn1Exception {
		encodeTo(frame);
	}

	@Override
	protected int parseContent(byte[] bytes, int pos) {
		return parseSection(bytes, pos);
	}

	/**
	 * Reads the contents, which start at {@code payloadOffset}; by default keeps them as bytes.
	 */
	protected int parseSection(byte[] frame, int payloadOffset) {
		return super.parseContent(frame, payloadOffset);
	}

	/**
	 * Ends the element (see {@link Asn1Element#finishParse(byte[], int)}).
	 */
	protected int parseTrailer(byte[] frame, int offset) {
		return finishParse(frame, offset);
	}
}
