package ValdeRo;

/**
 * An {@link AsnElement} under the names of the message parts that write into an {@link Output}:
 * {@link #writeTo(Output)} encodes, {@link #complete} tells whether the element has been read,
 * {@link #readFrom(byte[], int)} is the hook that reads the contents and
 * {@link #readRemainder(byte[], int)} ends the element.
 */
class AbstractMessage extends AsnElement {

	/** Whether the whole element has been read. */
	public boolean complete = false;

	/**
	 * Writes the element (see {@link AsnElement#encodeTo(AsnWriter)}).
	 */
	public void writeTo(Output stream) throws Asn1Exception {
		encodeTo(stream);
	}

	/**
	 * Reads the contents through {@link #readFrom(byte[], int)}.
	 */
	@Override
	protected int decodeContent(byte[] buf, int pos) {
		return readFrom(buf, pos);
	}

	/**
	 * Reads the contents, which start at {@code offset}; by default keeps them as bytes.
	 */
	protected int readFrom(byte[] buffer, int offset) {
		return super.decodeContent(buffer, offset);
	}

	/**
	 * Ends the element (see {@link AsnElement#finishDecode(byte[], int)}).
	 */
	protected int readRemainder(byte[] buffer, int offset) {
		return finishDecode(buffer, offset);
	}

	@Override
	protected int finishDecode(byte[] buf, int pos) {
		int end = super.finishDecode(buf, pos);
		complete = done;
		return end;
	}
}
