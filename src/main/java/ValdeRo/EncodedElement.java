package ValdeRo;

/**
 * An {@link Asn1Element} under the names of the components that encode into an
 * {@link EncodingBuffer}: {@link #encode(EncodingBuffer)} encodes, {@link #decoded} tells whether
 * the element has been read and {@link #decodeRemaining(byte[], int)} ends the element.
 */
class EncodedElement extends Asn1Element {

	/** Whether the whole element has been read. */
	public boolean decoded = false;

	/**
	 * Writes the element (see {@link AsnElement#encodeTo(AsnWriter)}).
	 */
	public void encode(EncodingBuffer output) throws EncodingException {
		encodeTo(output);
	}

	/**
	 * Ends the element (see {@link Asn1Element#finishParse(byte[], int)}).
	 */
	protected int decodeRemaining(byte[] data, int offset) {
		return finishParse(data, offset);
	}

	@Override
	protected int finishDecode(byte[] buf, int pos) {
		int end = super.finishDecode(buf, pos);
		decoded = done;
		return end;
	}
}
