package ValdeRo;

/**
 * An {@link AsnElement} under the names of the components that parse and write with
 * {@link DerWriter}: {@link #parse(byte[], int)} decodes, {@link #complete} tells whether the
 * element has been read, {@link #parseContent(byte[], int)} is the hook that reads the contents,
 * {@link #finishParse(byte[], int)} ends the element and {@link #writeTo(DerWriter)} encodes it.
 */
class Asn1Element extends AsnElement {

	/** Whether the whole element has been read. */
	public boolean complete = false;

	/** Whether the whole element has been read (the same as {@link #complete}). */
	public boolean present = false;

	/**
	 * Decodes from {@code fromPos} (see {@link AsnElement#decode(byte[], int)}); an element
	 * already read is skipped.
	 *
	 * @return the position after what was read
	 */
	public int parse(byte[] bytes, int fromPos) throws ComponentException {
		if (complete) {
			return fromPos;
		}
		return decode(bytes, fromPos);
	}

	/**
	 * Reads the contents through {@link #parseContent(byte[], int)}.
	 */
	@Override
	protected int decodeContent(byte[] buf, int pos) {
		return parseContent(buf, pos);
	}

	/**
	 * Reads the contents, which start at {@code pos}; by default keeps them as bytes.
	 */
	protected int parseContent(byte[] bytes, int pos) {
		return super.decodeContent(bytes, pos);
	}

	/**
	 * Ends the element (see {@link AsnElement#finishDecode(byte[], int)}).
	 */
	protected int finishParse(byte[] bytes, int pos) {
		return finishDecode(bytes, pos);
	}

	@Override
	protected int finishDecode(byte[] buf, int pos) {
		int end = super.finishDecode(buf, pos);
		complete = done;
		present = done;
		return end;
	}

	/**
	 * Returns the tag octet at {@code offset}, or -1 where the data ends first.
	 */
	protected int peekTag(byte[] data, int offset) {
		return offset < data.length ? data[offset] & 0xFF : -1;
	}

	/**
	 * Writes the element (see {@link AsnElement#encodeTo(AsnWriter)}).
	 */
	public void writeTo(DerWriter dos) throws ComponentException {
		encodeTo(dos);
	}
}
