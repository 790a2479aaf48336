package ValdeRo;

/**
 * An {@link Asn1Element} under the names of the message parts that write into an {@link Output}:
 * {@link #writeTo(Output)} encodes, {@link #readFrom(byte[], int)} is the hook that reads the
 * contents and {@link #readRemainder(byte[], int)} ends the element ({@link #complete} tells
 * whether it has been read).
 */
class AbstractMessage extends Asn1Element {

	/**
	 * Writes the element (see {@link AsnElement#encodeTo(AsnWriter)}).
	 */
	public void writeTo(Output stream) throws Asn1Exception {
		encodeTo(stream);
	}

	@Override
	protected int parseContent(byte[] bytes, int pos) {
		return readFrom(bytes, pos);
	}

	/**
	 * Reads the contents, which start at {@code offset}; by default keeps them as bytes.
	 */
	protected int readFrom(byte[] buffer, int offset) {
		return super.parseContent(buffer, offset);
	}

	/**
	 * Ends the element (see {@link Asn1Element#finishParse(byte[], int)}).
	 */
	protected int readRemainder(byte[] buffer, int offset) {
		return finishParse(buffer, offset);
	}
}
